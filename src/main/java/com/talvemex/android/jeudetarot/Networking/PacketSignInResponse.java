/*
 * Replies to a sign-in with an int16 version and the player's name string. A positive mAvatar is
 * packed into the name as a bracketed number and split out again on receipt.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketSignInResponse extends Packet {

	// payload members
	public int mVersion;
	public int mAvatar;
	public String mPlayerName;

	public PacketSignInResponse (final int version, String name) {
		super((short) 103);
		this.mVersion = version;
		this.mAvatar = 0;
		this.mPlayerName = new String (name);
	}

	public PacketSignInResponse (final byte[] buffer) {
		super(buffer);

		this.mVersion = 0;
		this.mPlayerName = null;
		this.mAvatar = 0;

		if (!this.mIsValid) {
			return;
		}

		// payload starts after the header
		int offset = 14;
		this.mVersion = this.rw_int16AtOffset(offset);
		offset += 2;
		ReadStringParam param = new ReadStringParam ();
		param.mInOffset = offset;
		param.mInMaxLen = 32;
		String str = this.rw_stringAtOffset(param);
		offset += param.mOutBytesRead;
		this.mPlayerName = str;
		this.mAvatar = 0;

		// name may carry the avatar as a "[n]" suffix
		if (str.length() > 0 && str.endsWith("]")) {
			// Example: "Joueur[12]" has '[' at index 6, so the name becomes "Joueur" and
			// avatarLength = 10 - 6 - 2 = 2 selects "12". With "x[]" the length is 0 and the
			// avatar stays 0. A non-numeric part such as "x[ab]" also gives 0, but the name is
			// still cut at '['.
			int avatarOffset = str.lastIndexOf('[');
			if (avatarOffset >= 0) {
				this.mPlayerName = str.substring(0, avatarOffset);
				int avatarLength = str.length() - avatarOffset - 2;
				if (avatarLength > 0) {
					String avatarStr = str.substring(avatarOffset+1, avatarOffset+1+avatarLength);
					int avatarInt = 0;
					try {
						avatarInt = Integer.parseInt(avatarStr);
					} catch (NumberFormatException e) {
						avatarInt = 0;
					}
					this.mAvatar = avatarInt;
				}
			}
		}
	}

	@Override
	public void addPayloadToData() {

		this.rw_appendInt16(this.mVersion);
		// The constructor sets mAvatar to 0, so the suffix appears only if mAvatar is raised
		// afterwards. A zero or negative avatar sends the bare name.
		if (this.mAvatar > 0) {
			String str = String.format("%s[%d]", this.mPlayerName, this.mAvatar);
			this.rw_appendString(str);
		}
		else {
			this.rw_appendString(this.mPlayerName);
		}
	}
}
