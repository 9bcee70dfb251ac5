/*
 * Builds the login request. The constructor stores version, features, game mode, credentials,
 * identification strings, language and profile values, and addPayloadToData writes them as tags
 * behind a count. Strings are copied with new String, so a null argument throws a
 * NullPointerException in the constructor rather than during sending.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketLoginRequest
        extends GSPacket
{
    private int mVersion = 0;
    private int mSupportedFeatures = 0;
    private int mGameMode = 0;
    private String mPlayerName = null;
    private String mPassword = null;
    private String mSerialNumber = null;
    private String mMachineIdHashReport = null;
    private String mLanguage = null;
    private int mSelector = 0;
    private int mAvatar = 0;
    private int mCountryCode = 0;

    public GSPacketLoginRequest (int version,int supportedFeatures, int gameMode, String playerName, String password,
                          String serialNumber,String machineIdHashReport,String language,
                          int selector,int avatar,int countryCode)
    {
        /* Write->Server */
        super (0);

        mVersion = version;
        mSupportedFeatures = supportedFeatures;
        mGameMode = gameMode;
        mPlayerName = new String (playerName);
        mPassword = new String (password);
        mSerialNumber = new String (serialNumber);
        mMachineIdHashReport = new String (machineIdHashReport);
        mLanguage = new String (language);
        mSelector = selector;
        mAvatar = avatar;
        mCountryCode = countryCode;
    }

    @Override
    public void addPayloadToData ()
    {
        // Eleven tags follow, six integers and five strings, so changing the list means changing
        // this count too.
        rw_appendWBOInt32 (11);    /* number of tags */

        rw_appendWithIntTag (0, mVersion);
        rw_appendWithIntTag (1, mSupportedFeatures);
        rw_appendWithIntTag (121, mGameMode);
        // Only the player name and the password are appended with the string flag set to true; the
        // other three strings pass false.
        rw_appendWithStringTag (2, mPlayerName, true);
        rw_appendWithStringTag (3, mPassword, true);
        rw_appendWithStringTag (102, mSerialNumber, false);
        rw_appendWithStringTag (114, mMachineIdHashReport, false);
        rw_appendWithStringTag (105, mLanguage, false);
        rw_appendWithIntTag (123, mSelector);
        rw_appendWithIntTag (150, mAvatar);
        rw_appendWithIntTag (151, mCountryCode);
    }
}
