/*
 * Account-creation request under OP_WGT_CREATEACCOUNTREQUEST carrying a version number, a
 * check-only flag, a pseudo, a password, an email address and a machine identifier, serialized as
 * six tags when getBytes calls addPayloadToData.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

public class GSWgtPacketCreateAccountRequest extends GSWgtPacket {
        public GSWgtPacketCreateAccountRequest(
                int mVersion,
                String pPseudo,
                String pPassword,
                String pEmail,
                String pUDID,
                boolean pCheckOnly)
        {
            super(OP_WGT_CREATEACCOUNTREQUEST);

            // The parameter shares the field's name, so this. is needed to reach the field; the
            // String copies below throw on null arguments.
            this.mVersion = mVersion;
            mPseudo = new String(pPseudo);
            mPassword = new String(pPassword);
            mEmail = new String(pEmail);
            mUDID = new String(pUDID);
            mCheckOnly = pCheckOnly;
        }

        public void addPayloadToData() {
            // The count of six must match the tags written below.
            rw_appendWBOInt32(6);
            rw_appendWithIntTag(GSWgtPacket.CT_WGT_VERSION, mVersion);
            rw_appendWithIntTag(GSWgtPacket.CT_WGT_CHECKONLY, mCheckOnly?1:0);
            // Only the pseudo and the password are letter-pair encoded; the email and the machine
            // id go out as plain ISO-8859-1.
            rw_appendWithStringTag(GSWgtPacket.CT_WGT_PSEUDO, mPseudo, true);
            rw_appendWithStringTag(GSWgtPacket.CT_WGT_PASSWORD, mPassword, true);
            rw_appendWithStringTag(GSWgtPacket.CT_WGT_EMAIL, mEmail, false);
            rw_appendWithStringTag(GSWgtPacket.CT_WGT_MACHINEID, mUDID, false);
        }

        private int mVersion;
        private String mPseudo;
        private String mPassword;
        private String mEmail;
        private String mUDID;
        public boolean mCheckOnly;
    }
