/*
 * Builds and parses the framed packets exchanged with the global game server: a 12-byte
 * little-endian header (signature, size field, command) followed by a tagged payload. On the way
 * out, getBytes writes the header, lets a subclass append fields through addPayloadToData and the
 * rw_append helpers, then may TEA-encrypt or deflate the payload and change the signature to
 * match. Received bytes go through the byte-array constructor, which undoes encryption or
 * compression so the rw_*AtOffset readers can decode fields at absolute offsets. All reads and
 * writes share the single mBytes buffer. Its position marks the end of valid data, and growBuffer
 * replaces it when more room is needed.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import com.talvemex.android.jeudetarot.Utilities.Tea;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Subclasses pass their command to the constructor and write their fields in addPayloadToData;
 * received packets are decoded with the rw_*AtOffset readers.
 */
public class GSPacket
{
	//-----------------------------------------------------------------------------------------------------
	// Commands
	public static final int OP_HELLO=0;
	/**
	 * Command numbers are compared with mCommand. Several names share a value (OP_HELLO and
	 * OP_LOGINREQUEST are both 0, OP_ROOMPLAYERSLIST and OP_CREATETABLEREQUEST both 10), so a
	 * switch over mCommand cannot list such names as separate cases.
	 */
	public static final int OP_LOGINREQUEST=0;
	public static final int OP_LOGOFFREQUEST=1;
	public static final int OP_DUPLICATETOURNAMENTJOINREQUEST=2;
	public static final int OP_DUPLICATETOURNAMENTLEAVEREQUEST=3;
	public static final int OP_PING=129;
	public static final int OP_ACK=128;
	public static final int OP_REJECT=1;
	public static final int OP_ADDREMOVETOFRIENDSREQUEST=5;
	public static final int OP_ADDREMOVETOIGNOREDREQUEST=6;
	public static final int OP_DONNEPROGRESS=7;
	public static final int OP_GLOBALPLAYERSJOIN=8;
	public static final int OP_GLOBALPLAYERSLEAVE=9;
	public static final int OP_GLOBALPLAYERSLIST=7;
	public static final int OP_ROOMPLAYERSLIST=10;
	public static final int OP_CREATETABLEREQUEST=10;
	public static final int OP_MODIFYTABLEREQUEST=11;
	public static final int OP_ROOMPLAYERSJOIN=11;
	public static final int OP_ROOMPLAYERSLEAVE=12;
	public static final int OP_ROOMTABLESLIST=13;
	public static final int OP_JOINTABLEREQUEST=12;
	public static final int OP_LEAVETABLEREQUEST=13;
	public static final int OP_TABLESJOIN=14;
	public static final int OP_TABLESLEAVE=15;
	public static final int OP_ACCEPTDENYJOINTABLE=31;
	public static final int OP_DENYTOJOINTABLE=15;
	public static final int OP_KICKLOCALTABLEPLAYER=16;
	public static final int OP_DISCONNECT=30;
	public static final int OP_FRIENDLIST=31;
	public static final int OP_IGNOREDLIST=32;
	public static final int OP_IDLE=33;
	public static final int OP_DUPLICATEWAITFORNEXTTOURNAMENT=16;
	public static final int OP_DUPLICATEWAITFORNEXTDONNE=17;
	public static final int OP_CREATELOCALTABLE=18;
	public static final int OP_DELETELOCALTABLE=19;
	public static final int OP_NEWDONNEREQUEST=20;
	public static final int OP_SETLOCALTABLEPLAYER=20;
	public static final int OP_SETLOCALTABLESPECTATOR=21;
	public static final int OP_SETLOCALTABLECHEFDETABLE=22;
	public static final int OP_REPLYENCHERE=23;
	public static final int OP_REPLYAPPELROI=24;
	public static final int OP_REPLYECART=25;
	public static final int OP_REPLYPLAYCARD=26;
	public static final int OP_REPLYPOIGNEE=27;
	public static final int OP_REVIEWCHIENREQUEST=28;
	public static final int OP_REVIEWCHIEN=57;
	public static final int OP_PLAYERINFOS=27;
	public static final int OP_PLAYERINFOSSTATS=28;
	public static final int OP_PLAYERINFOSPHOTO=29;
	public static final int OP_MODIFYECARTREQUEST=29;
	public static final int OP_REMOTELBUTTONDOWN=30;
	public static final int OP_ENCHEREREQUEST=42;
	public static final int OP_ENCHERESRESULT=43;
	public static final int OP_DUPLICATEDONNEINFOSRANGS=80;
	public static final int OP_SETDONNEELOSREQUEST=81;
	public static final int OP_SETPARTIEELOSREQUEST=82;
	public static final int OP_MATCHLIST=81;
	public static final int OP_RESUMEGAMEREQUEST=83;
	public static final int OP_TEAM=84;
	public static final int OP_TEAMLIST=83;
	public static final int OP_ENDOFDATA=87;
	public static final int OP_RESUMEGAME=88;
	public static final int OP_DONNERANKINGS=86;
	public static final int OP_MYINFOSRESULT=85;
	public static final int OP_DUPLICATENEWBOTRATIO=75;
	public static final int OP_DUPLICATENEWTOURNAMENT=23;
	public static final int OP_DUPLICATENEWTOURNAMENTDONNE=24;
	public static final int OP_DUPLICATEDONNERESULTS=134;
	public static final int OP_SETENCHERES=41;
	public static final int OP_DISPLAYENCHERES=40;
	public static final int OP_DELETELASTDONNE=38;
	public static final int OP_REQUESTPROGRESS=39;
	public static final int OP_DUPLICATEPARTIERESULTS=26;
	public static final int OP_DUPLICATEDONNEPROGRESSINFOS=25;
	public static final int OP_DELETEPARTIE=36;
	public static final int OP_NEWDONNE=37;
	public static final int OP_NEWGAME=35;
	public static final int OP_ERRORMESSAGE=61;
	public static final int OP_SETECART=50;
	public static final int OP_ECARTREQUEST=49;
	public static final int OP_DISPLAYECART=48;
	public static final int OP_DISPLAYCHIEN=47;
	public static final int OP_APPELROIREQUEST=46;
	public static final int OP_SETAPPELROI=45;
	public static final int OP_DISPLAYAPPELROI=44;
	public static final int OP_SETPLAYCARDS=52;
	public static final int OP_DISPLAYPOIGNEE=58;
	public static final int OP_PLAYCARDREQUEST=53;
	public static final int OP_SETPLI=54;
	public static final int OP_DISPLAYPLI=51;
	public static final int OP_NEXTPLI=55;
	public static final int OP_RESUMEDISPLAYPLI=56;
	public static final int OP_RANKINGSREQUEST=33;
	public static final int OP_DISPLAYDONNERESULTS=59;
	public static final int OP_DISPLAYPARTIERESULTS=60;
	public static final int OP_ACCEPTJOINTABLEREQUEST=62;
	public static final int OP_PLAYSOUND=63;
	public static final int OP_ENABLEPRIVATECHAT=66;
	public static final int OP_EMAILLISTS=67;
	public static final int OP_EMAILSTATUS=70;
	public static final int OP_NEWEMAIL=69;
	public static final int OP_EMAIL=68;
	public static final int OP_TOURNAMENTDONNEJOUERIE=72;
	public static final int OP_TOURNAMENTLIST=71;
	public static final int OP_TOURNAMENTRESULTS=73;
	public static final int OP_INSTANTPOLLRESULTS=74;
	public static final int OP_WEBSITEINFOS=76;
	public static final int OP_TABLEDONNEPROGRESS=34;
	public static final int OP_RANKINGS=64;
	public static final int OP_HALLOFFAME=65;
	public static final int OP_FORBIDCHATPLAYER=136;
	public static final int OP_SENDEMAIL=135;
	public static final int OP_PRIVATECHATMESSAGE=133;
	public static final int OP_TABLECHATMESSAGE=132;
	public static final int OP_ROOMCHATMESSAGE=131;
	public static final int OP_GLOBALCHATMESSAGE=130;
	public static final int OP_TABLEINFO=140;
	public static final int OP_INSTANTPOLL=139;
	public static final int OP_ASKTOJOINTABLE=138;
	public static final int OP_ROOMINFO=137;
	public static final int OP_GLOBALINFO=141;
	public static final int OP_PLANNING=143;
	public static final int OP_MYINFOS=144;
	public static final int OP_PLAYERATTRIBUTES=145;
	public static final int OP_ENCAPSULATEDDATA=146;
	public static final int OP_PLAYERSREADY=147;
	
	
	
	//-----------------------------------------------------------------------------------------------------
	// Tags
	public static final int CT_VERSION=0;
	/**
	 * Tag ids go on the wire as one byte through the rw_appendWith*Tag methods. Values of 128 and
	 * up therefore wrap to negative bytes when written and come back as 128..255 through
	 * rw_uint8AtOffset; e.g. CT_TEAM_PLAYERS (128) is sent as 0x80.
	 */
	public static final int CT_SUPPORTED_FEATURES=1;
	public static final int CT_NAME=2;
	public static final int CT_PASSWORD=3;
	public static final int CT_VOLUMESERIALNUMBER=4;
	public static final int CT_MACADDRESS=5;
	public static final int CT_CPUSPEED=6;
	public static final int CT_WINDOWSPRODUCTKEY=7;
	public static final int CT_CHATMSG_NAME=8;
	public static final int CT_DESTCHATMSG_NAME=9;
	public static final int CT_CHATMSG_HTML=10;
	public static final int CT_TABLE_UNIQUEID=11;
	public static final int CT_TEXT=12;
	public static final int CT_PLAYER_DATETIME=13;
	public static final int CT_DONNEPGRS_PLI=14;
	public static final int CT_DONNERESULTS_ENCHERE=15;
	public static final int CT_DONNERESULTS_CHELEMANNONCE=16;
	public static final int CT_DONNERESULTS_GAINPERTE=17;
	public static final int CT_DONNERESULTS_PETITAUBOUT=18;
	public static final int CT_DONNERESULTS_POIGNEES=19;
	public static final int CT_DONNERESULTS_CHELEM=20;
	public static final int CT_DONNERESULTS_TOTAL=21;
	public static final int CT_DONNERESULTS_JOUEURMARQUE=22;
	public static final int CT_DONNERESULTS_PRENEURMARQUE=23;
	public static final int CT_DONNERESULTS_JOUERIE=24;
	public static final int CT_PLAYER_UNIQUEID=25;
	public static final int CT_PLAYER_PSEUDO=26;
	public static final int CT_PLAYER_LEVEL3=27;
	public static final int CT_PLAYER_LEVEL4=28;
	public static final int CT_PLAYER_LEVEL5=29;
	public static final int CT_PLAYER_TYPE=30;
	public static final int CT_PLAYER_STATUS=31;
	public static final int CT_PLAYER_LASTNAME=32;
	public static final int CT_PLAYER_FIRSTNAME=33;
	public static final int CT_PLAYER_CIVILITY=34;
	public static final int CT_PLAYER_BIRTHDATE=35;
	public static final int CT_PLAYER_CITY=36;
	public static final int CT_PLAYER_COMMENTS=37;
	public static final int CT_PLAYER_LICENCEFFT=38;
	public static final int CT_PLAYER_LASTCONNECTIONDATE=39;
	public static final int CT_PLAYER_ATTRIBUTES=40;
	public static final int CT_PLAYER_POSITIONINDEX=41;
	public static final int CT_PLAYER_IPADDRESS=42;
	public static final int CT_PLAYER_NEWEMAILS=43;
	public static final int CT_TABLE_NUMOFPLAYERS=44;
	public static final int CT_TABLE_ATTRIBUTES=45;
	public static final int CT_TABLE_MINPLAYERLEVEL=46;
	public static final int CT_TABLE_NUMOFDONNES=47;
	public static final int CT_TABLE_COMMENTS=48;
	public static final int CT_TABLE_PLAYERSPASSWORD=49;
	public static final int CT_TABLE_SPECTATORSPASSWORD=50;
	public static final int CT_TABLE_RESERVATION=51;
	public static final int CT_ERRORMSG_TYPE=52;
	public static final int CT_ERRORMSG_TEXT=53;
	public static final int CT_JOINTABLE_VALUE=54;
	public static final int CT_JOINTABLE_MOTIFREFUS=55;
	public static final int CT_ENCHEREDEMANDEE=56;
	public static final int CT_SOUNDFILENAME=57;
	public static final int CT_TOURNAMENTSTARTHOUR=58;
	public static final int CT_TOURNAMENTSTARTMINUTE=59;
	public static final int CT_TOURNAMENTTYPE=60;
	public static final int CT_TOURNAMENTNUMOFDONNES=61;
	public static final int CT_TOURNAMENTINDEX=62;
	public static final int CT_MODEHORSCLASSEMENT=63;
	public static final int CT_ENABLEPRIVATECHATS=64;
	public static final int CT_HELLOMESSAGE=65;
	public static final int CT_EMAIL_UNIQUEID=66;
	public static final int CT_EMAIL_DATETIME=67;
	public static final int CT_EMAIL_FROM=68;
	public static final int CT_EMAIL_TO=69;
	public static final int CT_EMAIL_TOCOPY=70;
	public static final int CT_EMAIL_SUBJECT=71;
	public static final int CT_EMAIL_BODY=72;
	public static final int CT_EMAILLISTS_FLAGS=73;
	public static final int CT_EMAIL_SENDRESULT=74;
	public static final int CT_EMAIL_SENDRESULTDATA=75;
	public static final int CT_EMAIL_STATUSRESULT=76;
	public static final int CT_ENABLECHAT_SELECTOR=77;
	public static final int CT_MODEENTRAINEMENT=78;
	public static final int CT_TOURNAMENT_UNIQUEID=79;
	public static final int CT_TOURNAMENT_NUMBER=80;
	public static final int CT_TOURNAMENT_DONNENUMBER=81;
	public static final int CT_TOURNAMENT_GAMEMODE=82;
	public static final int CT_INSTANTPOLL_TEXT=83;
	public static final int CT_INSTANTPOLL_TIME=84;
	public static final int CT_INSTANTPOLL_ANSWER=85;
	public static final int CT_INSTANTPOLL_RESULTSYES=86;
	public static final int CT_INSTANTPOLL_RESULTSNO=87;
	public static final int CT_INSTANTPOLL_RESULTSCANCEL=88;
	public static final int CT_TABLE_SIGNALISATION=89;
	public static final int CT_RANKINGS_MONTH=90;
	public static final int CT_RANKINGS_MONTHRATIO=91;
	public static final int CT_SALLE_UNIQUEID=92;
	public static final int CT_STATS_TEMPSMOYENDONNE=93;
	public static final int CT_STATS_TEMPSMOYENENCHERE=94;
	public static final int CT_STATS_TEMPSMOYENECART=95;
	public static final int CT_STATS_TEMPSMOYEN1ERECARTE=96;
	public static final int CT_STATS_TEMPSMOYEN2EMECARTE=97;
	public static final int CT_STATS_TEMPSMOYENCARTE=98;
	public static final int CT_DUPLICATEBOTRATIO=99;
	public static final int CT_DUPLICATEPREVIOUSBOTRATIO=100;
	public static final int CT_COMPUTERNAME=101;
	public static final int CT_MACHINEID=102;
	public static final int CT_MINUTES=103;
	public static final int CT_SECONDS=104;
	public static final int CT_LANGUAGE=105;
	public static final int CT_ERRORMSG_TITLE=106;
	public static final int CT_PLAYER_FIRSTCONNECTIONDATE=107;
	public static final int CT_PLAYER_SUBSCRIPTIONENDDATE=108;
	public static final int CT_PLAYER_EVALUATIONENDDATE=109;
	public static final int CT_PLAYER_CONNECTIONTIME=110;
	public static final int CT_PLAYER_RTT=111;
	public static final int CT_PLAYER_TICKCOUNT=112;
	public static final int CT_PLAYER_BONUSDAYS=113;
	public static final int CT_MACHINEID_HASHREPORT=114;
	public static final int CT_PLAYER_ADDSUBSCRIPTIONTIME=115;
	public static final int CT_MOTIVE=116;
	public static final int CT_WEBSITEINFOS_TITLE=117;
	public static final int CT_WEBSITEINFOS_TEXT=118;
	public static final int CT_MULTIPLEPSEUDOS=119;
	public static final int CT_TABLE_CHRONOMODE=120;
	public static final int CT_GAMEMODE=121;
	public static final int CT_TOURNAMENT_OPENAFTERDOWNLOAD=122;
	public static final int CT_SELECTOR=123;
	public static final int CT_MATCHSTARTMODE=124;
	public static final int CT_PLAYER_PLANNING=125;
	public static final int CT_TEAM_NAME=125;
	public static final int CT_TEAM_UNIQUEID=126;
	public static final int CT_TEAM_COMMENTS=127;
	public static final int CT_TEAM_PLAYERS=128;
	public static final int CT_TEAM_PLAYERPOSITION=129;
	public static final int CT_TEAM_INVITEDPLAYER=130;
	public static final int CT_TEAM_RESULT=131;
	public static final int CT_WINDOWSVERSION=132;
	public static final int CT_PLAYER_ADDRESS=133;
	public static final int CT_PLAYER_ZIP=134;
	public static final int CT_PLAYER_COUNTRY=135;
	public static final int CT_PLAYER_EMAIL=136;
	public static final int CT_PLAYER_JOBTITLE=137;
	public static final int CT_PLAYER_PHONE=138;
	public static final int CT_PLAYER_MSN=139;
	public static final int CT_PLAYER_SKYPE=140;
	public static final int CT_PLAYER_NUMOFCONNECTIONS=142;
	public static final int CT_MYINFOS_RESULT=141;
	public static final int CT_PLAYER_ALLOWSAMEIP=143;
	public static final int CT_PLAYER_NOTALLOWEDROOMS=144;
	public static final int CT_HDSERIAL=145;
	public static final int CT_CPUSERIAL=146;
	public static final int CT_EMAIL_PRIORITY=147;
	public static final int CT_CURRENTDATE=148;
	public static final int CT_PLAYER_GODFATHER=149;
	public static final int CT_AVATAR=150;
	public static final int CT_COUNTRYCODE=151;
	
	
	//-----------------------------------------------------------------------------------------------------
	// Packet
	
	public final static int GSPACKET_HEADER_SIZE=12;
	
	/**
	 * Written as the third header int by getBytes and read from it by the byte-array constructor;
	 * stays 0 when the received array is shorter than the header.
	 */
	public int							mCommand;
	/**
	 * Set false by the byte-array constructor when inflating fails or the signature is not 0x34,
	 * 0xa0 or 0xa1; nothing in this class sets it back to true.
	 */
	public boolean						mIsValid;
	/**
	 * Outgoing encoding choices, read only by getBytes; when both flags are set, encryption is
	 * done and compression is not.
	 */
	private boolean						mPacked;
	private boolean						mCrypted;
	
	/**
	 * Little-endian buffer holding the header plus payload. Its position, not its capacity, marks
	 * the end of valid data. The constructor paths, getBytes and growBuffer each replace it with a
	 * new buffer, so references kept to an older one go stale.
	 */
	protected ByteBuffer				mBytes;
	
	//-----------------------------------------------------------------------------------------------------------
	// A packet header that a first read left short is read to its end; the count stays short only at the end of the stream
	public static int readRestOfHeader(InputStream in, byte header[], int count) throws IOException
	{
		// A count of 0 skips the loop and returns 0, so a first read that got nothing is not
		// retried here. Otherwise each read fills the header from offset count on; e.g. a first
		// read of 5 bytes asks for the remaining 7.
		while (count>0 && count<GSPACKET_HEADER_SIZE)
		{
			int read=in.read(header,count,GSPACKET_HEADER_SIZE-count);
			if (read==-1)
				break;
			count+=read;
		}
		return count;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	// Init
	public GSPacket(int command)
	{
		// No buffer yet: getBytes allocates and fills mBytes, so getBytesLength and the readers
		// need getBytes to have run first.
		mIsValid=true;
		mPacked=false;
		mCrypted=false;
		mBytes=null;
		mCommand=command;
	}

	//-----------------------------------------------------------------------------------------------------------
	// Init with byte array
	public GSPacket (byte data[])
	{
		mIsValid=true;
		mPacked=false;
		mCrypted=false;
		mBytes=null;
		boolean inflateOk;
		
		// Input shorter than the 12-byte header is not parsed: mBytes stays null and mCommand
		// keeps 0.
		if (data.length>=GSPACKET_HEADER_SIZE)
		{
			mBytes=ByteBuffer.allocate(data.length);
			mBytes.order(ByteOrder.LITTLE_ENDIAN);
			// After this put the position equals data.length, and the steps below use it as the
			// end of the received bytes.
			mBytes.put(data,0,data.length);
			// Absolute gets at offsets 0, 4 and 8 leave the position at the end of the data.
			int signature=mBytes.getInt(0);
			int size=mBytes.getInt(4);
			mCommand=mBytes.getInt(8);
			if (signature==0xa1)
			{
				// Only the local signature becomes the plain value, so the check at the end
				// accepts the packet; the header copied back below still holds 0xa1.
				signature=0x34;
				Tea tea=new Tea();
				byte headerdata[]=Arrays.copyOfRange(mBytes.array(),0,GSPacket.GSPACKET_HEADER_SIZE);
				// TEA key
				long key[]={0x00000000L,0x00000000L,0x00000000L,0x00000000L};
				// The size field holds payload length plus one, so (size-1)>>2 is the count of
				// whole 32-bit words to decrypt; e.g. size 21 means 20 payload bytes, so 5 words.
				byte rawdata[]=tea.decrypt(mBytes.array(),GSPacket.GSPACKET_HEADER_SIZE,(size-1)>>2,key);

				int totalDataSize=mBytes.position();
				// The rebuilt buffer keeps the received length: the original header, then as many
				// decrypted bytes as the payload had.
				mBytes=ByteBuffer.allocate(totalDataSize);
				mBytes.order(ByteOrder.LITTLE_ENDIAN);
				mBytes.put(headerdata);
				mBytes.put(rawdata,0,totalDataSize-GSPACKET_HEADER_SIZE);
			}
			else if (signature==0xa0)
			{
				byte headerdata[]=Arrays.copyOfRange(mBytes.array(),0,GSPacket.GSPACKET_HEADER_SIZE);

				Inflater decompressor=new Inflater();
				// The compressed input is everything after the header, up to the received length.
				decompressor.setInput(Arrays.copyOfRange(mBytes.array(),GSPacket.GSPACKET_HEADER_SIZE,mBytes.position()));
				
				int totalDataSize=mBytes.position()-GSPACKET_HEADER_SIZE;
				// The compressed length is only the starting capacity; the stream grows as
				// inflated output arrives.
				ByteArrayOutputStream bos=new ByteArrayOutputStream(totalDataSize);
				
				byte[] buf = new byte[1024];
				inflateOk=true;
				try 
				{
					 while (!decompressor.finished())
					 { 
						int count = decompressor.inflate(buf);
						// Zero output while the inflater wants more input or a preset dictionary
						// means the stream cannot go on; breaking out avoids looping forever on
						// it.
						if (count==0 && (decompressor.needsInput() || decompressor.needsDictionary()))
						{
							inflateOk=false;
							break;
						}
						bos.write(buf, 0, count);
					}
				} 
				catch (DataFormatException e) 
				{
					inflateOk=false;
				}
				
			    try
			    {
			    	// close has no effect on a ByteArrayOutputStream, so the empty catch loses
			    	// nothing.
			    	bos.close();
			    } 
			    catch (IOException e)
			    {
				}
			    
			    if (!inflateOk)
			    {
			    	mIsValid=false;
			    }
			    else
			    {
			    
			    	byte[] rawdata=bos.toByteArray();
	
			    	signature=0x34;
			    	int newpacketlength=rawdata.length+GSPacket.GSPACKET_HEADER_SIZE;
					// The rebuilt buffer is the received header followed by the inflated payload,
					// and its position ends exactly at the new length.
					mBytes=ByteBuffer.allocate(newpacketlength);
					mBytes.order(ByteOrder.LITTLE_ENDIAN);
					mBytes.put(headerdata);
					mBytes.put(rawdata);
	
					// The expression reduces to rawdata.length+1, the size field for the inflated
					// payload; e.g. 300 inflated bytes give 301. The signature in the header still
					// reads 0xa0.
					int packetsize=rawdata.length+GSPACKET_HEADER_SIZE+1-GSPACKET_HEADER_SIZE;
					mBytes.putInt(4,packetsize);
			    }
			}
			
			// A plain signature, or one set by the branches above, passes. Any other value marks
			// the packet invalid while mBytes keeps the raw bytes.
			if (signature!=0x34) mIsValid=false;
			
		}
		
	}
	
	//-----------------------------------------------------------------------------------------------------------
	// Access to data
	public void setPacked(boolean packed)
	{
		mPacked=packed;
	}

	//-----------------------------------------------------------------------------------------------------------
	// Access to data
	public void setCrypted(boolean crypted)
	{
		mCrypted=crypted;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	// Access to data
	public int getBytesLength()
	{
		// Count of meaningful bytes. The array returned by getBytes can be longer than this.
		return mBytes.position();
	}
	/**
	 * Serialises the packet from mCommand on every call, discarding whatever mBytes held,
	 * including bytes from the byte-array constructor.
	 */
	public byte[] getBytes()
	{
		// Starts with 128 bytes of room and writes a size placeholder of 0, filled in once the
		// payload length is known.
		mBytes=ByteBuffer.allocate(128);
		mBytes.order(ByteOrder.LITTLE_ENDIAN);
		mBytes.putInt(0x34);
		mBytes.putInt(0);
		mBytes.putInt(mCommand);
		
		// Add payload
		addPayloadToData();
		
		int packetSize=mBytes.position();
		// The size field is payload length plus one: a header-only packet gets 1, and one 8-byte
		// int tag gives 9.
		int size=packetSize-GSPacket.GSPACKET_HEADER_SIZE+1;
		mBytes.putInt(4,size);

		if (mCrypted)
		{
			Tea tea=new Tea();
			
			int totalDataSize=mBytes.position();
			// The header stays in clear; only the payload follows it encrypted. Because the size
			// field was written above, the copied header already carries it.
			byte headerdata[]=Arrays.copyOfRange(mBytes.array(),0,GSPacket.GSPACKET_HEADER_SIZE);
			// TEA key
			long key[]={0x00000000L,0x00000000L,0x00000000L,0x00000000L};
			
			// (packetSize-12)>>2 counts whole 32-bit words; a payload of 22 bytes gives 5 words.
			byte rawdata[]=tea.encrypt(mBytes.array(),GSPacket.GSPACKET_HEADER_SIZE,(packetSize-GSPacket.GSPACKET_HEADER_SIZE)>>2,key);

			mBytes=ByteBuffer.allocate(totalDataSize);
			mBytes.order(ByteOrder.LITTLE_ENDIAN);
			mBytes.put(headerdata);
			mBytes.put(rawdata,0,totalDataSize-GSPacket.GSPACKET_HEADER_SIZE);
			
			// 0xa1 sends the receiver's constructor down its decrypt path.
			mBytes.putInt(0,0xa1);
		}
		else if (mPacked)
		{
			byte headerdata[]=Arrays.copyOfRange(mBytes.array(),0,GSPacket.GSPACKET_HEADER_SIZE);

			Deflater compressor=new Deflater();
			// Only the payload is compressed; the header is copied aside and put back in front of
			// the compressed bytes.
			compressor.setInput(Arrays.copyOfRange(mBytes.array(),GSPacket.GSPACKET_HEADER_SIZE,mBytes.position()));
			
			int totalDataSize=mBytes.position()-GSPacket.GSPACKET_HEADER_SIZE;
			ByteArrayOutputStream bos=new ByteArrayOutputStream(totalDataSize);
			
			// finish is called before the loop so deflate drains all remaining output and
			// finished() eventually becomes true.
			compressor.finish();
			byte[] buf=new byte[1024];
			while (!compressor.finished())
			{ 
				int count=compressor.deflate(buf);
				bos.write(buf, 0, count);
			}
		
		    try
		    {
		    	bos.close();
		    } 
		    catch (IOException e)
		    {
		    	// If close ever failed, the uncompressed packet is returned unchanged.
		    	return mBytes.array();
			}
		    
		    byte[] rawdata=bos.toByteArray();
			// The compressed form is kept only when it is shorter than size, that is no longer
			// than the raw payload. E.g. 200 payload bytes (size 201) deflated to 150 are sent
			// with signature 0xa0 and size 151, while 210 compressed bytes leave the plain packet
			// as it was.
			if (rawdata.length<size)
			{
		    	int newpacketlength=rawdata.length+GSPacket.GSPACKET_HEADER_SIZE;
				mBytes=ByteBuffer.allocate(newpacketlength);
				mBytes.order(ByteOrder.LITTLE_ENDIAN);
				mBytes.put(headerdata);
				mBytes.put(rawdata);

				mBytes.putInt(0,0xa0);

				packetSize=mBytes.position();
				size=packetSize-GSPacket.GSPACKET_HEADER_SIZE+1;
				mBytes.putInt(4,size);
			}
		}
		
		// Returns the backing array itself. On the plain path that is the buffer's full capacity
		// (at least 128 bytes), so callers need getBytesLength for the real length.
		return mBytes.array();
	}

	//-----------------------------------------------------------------------------------------------------------
	public void addPayloadToData()
	{
		// Overridden by subclasses to append their payload
	}
	
	//-----------------------------------------------------------------------------------------------------------
	// Internal Read funcs
	//-----------------------------------------------------------------------------------------------------------
	public int rw_uint8AtOffset(int offset)
	{
		// Masking with 0xff turns the signed byte into 0..255. Offsets are absolute, header
		// included, and the position does not move.
		int result=((int)mBytes.get(offset)&0xff);
		return result;
	}

	//-----------------------------------------------------------------------------------------------------------
	public int rw_WBOint16AtOffset(int offset)
	{
		// Little-endian and sign-extended: bytes FF FF read as -1, not 65535.
		int result=(int)mBytes.getShort(offset);
		return result;
	}

	//-----------------------------------------------------------------------------------------------------------
	public int rw_WBOint32AtOffset(int offset)
	{
		// Little-endian through the buffer's byte order; absolute get, so the position is
		// untouched.
		int result=mBytes.getInt(offset);
		return result;
	}

	//-----------------------------------------------------------------------------------------------------------
	public float rw_float32AtOffset(int offset)
	{
		float result=mBytes.getFloat(offset);
		return result;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	public class ReadTagParam
	{
		/**
		 * Holder that takes the start offset in and returns the bytes consumed and the tag id,
		 * since Java methods have no out parameters.
		 */
		public int mInOffset;
		public int mOutBytesRead;
		public int mOutTagValue;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	public int rw_tagAtOffset(ReadTagParam param)
	{
		// Returns the entry type byte that the rw_appendWith*Tag methods write first: 2 string, 3
		// int, 5 date, 6 raw.
		int result=rw_uint8AtOffset(param.mInOffset);
		param.mOutBytesRead=1;
		
		// The 16-bit count that follows is the width of the tag id; the writers always put 1.
		int datasize=rw_WBOint16AtOffset(param.mInOffset+param.mOutBytesRead);
		param.mOutBytesRead+=2;

		// For any other width the id is not read, mOutTagValue keeps its previous value and only 3
		// bytes are consumed. E.g. bytes 03 01 00 19 return 3 with tag 25 and 4 bytes read, and
		// the int value starts right after.
		if (datasize==1)
		{
			param.mOutTagValue=rw_uint8AtOffset(param.mInOffset+param.mOutBytesRead);
			param.mOutBytesRead+=1;
		}
		
		return result;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	public String rw_stringAtOffset(int offset,int maxlength)
	{
		String result;
		byte tmp[]=new byte[maxlength];
		int str_length=0;
		// Scans a fixed-width field of maxlength bytes and stops at the first zero.
		// rw_appendString pads with zeros but writes no terminator when the text fills the width,
		// and then the scan ends at maxlength.
		for (int k=0;k<maxlength;k++)
		{
			byte c=mBytes.get(offset+k);
			if (c==0) break;
			tmp[k]=c;
			str_length++;
		}
		
		try
		{
			// ISO-8859-1 maps each byte to one char. Every Java platform must support it, so the
			// catch is not expected to run.
			result=str_length>0 ? new String(tmp,0,str_length,"ISO-8859-1") : "";
		} 
		catch (UnsupportedEncodingException e)
		{
			result=null;
		}
		return result;
	}

	//-----------------------------------------------------------------------------------------------------------
	public class ReadTagStringParam
	{
		public int mInOffset;
		/**
		 * When true, the text is read in the two-characters-per-byte form that
		 * rw_appendWithStringTag writes with crypted set.
		 */
		public boolean mInCrypted;
		public int mOutBytesRead;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	public String rw_tagStringAtOffset(ReadTagStringParam param)
	{
		String result=null;
		// The 16-bit length prefix does not count itself, so the entry spans datasize+2 bytes.
		int datasize=rw_WBOint16AtOffset(param.mInOffset);
		param.mOutBytesRead=datasize+2;
		if (datasize>0)
		{
			byte[] tmp=new byte[datasize];
			for (int k=0;k<datasize;k++)
			{
				tmp[k]=mBytes.get(param.mInOffset+2+k);
			}
			
			try
			{
				if (param.mInCrypted)
				{
					byte[] tmp2=new byte[datasize/2];
					for (int k=datasize/2-1;k>=0;k--)
					{
						// Subtraction binds tighter than the shift, so the first character gives
						// the high nibble; e.g. 'E','B' give (4<<4)+1 = 0x41. An odd trailing
						// character is dropped by datasize/2.
						tmp2[k]=(byte)((tmp[k*2]-0x41<<4)+(tmp[k*2+1]-0x41));
					}
					result=new String(tmp2,"ISO-8859-1");
				}
				else
				{
					result=new String(tmp,"ISO-8859-1");
				}
				
			} 
			catch (UnsupportedEncodingException e)
			{
			}
		}
		else
		{
			result="";
		}
		return result;
	}

	//-----------------------------------------------------------------------------------------------------------
	public class ReadPStringParam
	{
		public int mInOffset;
		public int mOutBytesRead;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	public String rw_PstringAtOffset(ReadPStringParam param)
	{
		String result=null;
		// 32-bit length prefix. Zero or a negative value gives an empty string, and only the 4
		// prefix bytes are counted.
		int datasize=rw_WBOint32AtOffset(param.mInOffset);
		param.mOutBytesRead=4;
		if (datasize>0)
		{
			byte[] tmp=new byte[datasize];
			for (int k=0;k<datasize;k++)
			{
				tmp[k]=mBytes.get(param.mInOffset + param.mOutBytesRead + k);
				// Replace the degree sign (0xB0) with 'o'
				if (tmp[k]==-80) tmp[k]=111;
			}
			
			try
			{
				result=new String(tmp,"ISO-8859-1");
			} 
			catch (UnsupportedEncodingException e)
			{
			}
			
			// Bytes consumed are the 4-byte prefix plus the text.
			param.mOutBytesRead+=datasize;
		}
		else
		{
			result="";
		}
		return result;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	public GregorianCalendar rw_systemTimeAtOffset(int offset)
	{
		// Reads the 16-byte date layout written by rw_appendWithDateTag: year, month, day of week
		// at +4 (skipped), day, hour, minute, second, and milliseconds at +14 (ignored).
		int wYear=rw_WBOint16AtOffset(offset);
		int wMonth=rw_WBOint16AtOffset(offset+2);
		int wDay=rw_WBOint16AtOffset(offset+6);
		int wHour=rw_WBOint16AtOffset(offset+8);
		int wMinute=rw_WBOint16AtOffset(offset+10);
		int wSecond=rw_WBOint16AtOffset(offset+12);
		
		// The month goes straight to GregorianCalendar, which counts from 0, matching the
		// Calendar.MONTH value the writer stores.
		GregorianCalendar result=new GregorianCalendar(wYear,wMonth,wDay,wHour,wMinute,wSecond);
		return result;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	// Internal Write funcs
	//-----------------------------------------------------------------------------------------------------------
	public int rw_appendWBOInt32(ByteBuffer buffer,int value)
	{
		// The room check uses >=, so the buffer grows even when the value would just fit.
		// growBuffer always enlarges mBytes, and the local reference is switched only when the
		// caller passed mBytes. The returned byte count lets callers add up entry sizes.
		if (buffer.position()+4>=buffer.limit())
		{
			boolean own=(buffer==mBytes);
			growBuffer(128);
			if (own) buffer=mBytes;
		}

		buffer.putInt(value);
		return 4;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	public int rw_appendWBOInt32(int value)
	{
		// Shortcut that appends to mBytes.
		return rw_appendWBOInt32(mBytes,value);
	}
	
	//-----------------------------------------------------------------------------------------------------------
	public int rw_appendWBOInt16(ByteBuffer buffer,int value)
	{
		// Same growth rule as the 32-bit version; the value is cut to its low 16 bits and written
		// little-endian.
		if (buffer.position()+2>=buffer.limit())
		{
			boolean own=(buffer==mBytes);
			growBuffer(128);
			if (own) buffer=mBytes;
		}

		buffer.putShort((short)value);
		return 2;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	public int rw_appendWBOInt16(int value)
	{
		return rw_appendWBOInt16(mBytes,value);
	}
	
	//-----------------------------------------------------------------------------------------------------------
	public int rw_appenduInt8(ByteBuffer buffer,int value)
	{
		// Same growth rule; only the low 8 bits of value are written.
		if (buffer.position()+1>=buffer.limit())
		{
			boolean own=(buffer==mBytes);
			growBuffer(128);
			if (own) buffer=mBytes;
		}

		buffer.put((byte)value);
		return 1;
	}

	//-----------------------------------------------------------------------------------------------------------
	public int rw_appenduInt8(int value)
	{
		return rw_appenduInt8(mBytes,value);
	}
	
	//-----------------------------------------------------------------------------------------------------------
	public void rw_appendString(ByteBuffer buffer,String src,int maxlength)
	{
		// Writes exactly maxlength bytes: the ISO-8859-1 bytes cut to maxlength, then zero
		// padding. E.g. "abc" with maxlength 8 gives 61 62 63 and five zeros; a null or empty src
		// gives all zeros. A single growth step adds 128 bytes.
		if (buffer.position()+maxlength>=buffer.limit())
		{
			boolean own=(buffer==mBytes);
			growBuffer(128);
			if (own) buffer=mBytes;
		}
		
		int len=0;
		if ((src!=null) && (src.length()>0))
		{
			try
			{
				byte[] tmp=src.getBytes("ISO-8859-1");
				len=Math.min(tmp.length,maxlength);
				for (int k=0;k<len;k++) buffer.put(tmp[k]);
			} 
			catch (UnsupportedEncodingException e)
			{
			}
		}
		if (len<maxlength) for (int k=0;k<maxlength-len;k++) buffer.put((byte)0);
	}

	//-----------------------------------------------------------------------------------------------------------
	public void rw_appendString(String src,int maxlength)
	{
		rw_appendString(mBytes,src,maxlength);
	}

	//-----------------------------------------------------------------------------------------------------------
	public int rw_appendWithIntTag(int tag,int value)
	{
		// An int entry is 8 bytes: type 3, 16-bit width 1, tag byte and 32-bit value. E.g. tag 11
		// with value 5 gives 03 01 00 0B 05 00 00 00.
		if (mBytes.position()+8>=mBytes.limit())
		{
			growBuffer(128);
		}
		mBytes.put((byte)3);
		mBytes.putShort((short)1);
		mBytes.put((byte)tag);
		mBytes.putInt(value);
		return 8;
	}

	//-----------------------------------------------------------------------------------------------------------
	public int rw_appendWithStringTag(int tag,String value,boolean crypted)
	{
		// gap covers the type, width and tag bytes. The returned datalen is gap plus the 2-byte
		// length plus the text bytes.
		int gap=4;
		int tagsize=0;
		int datalen=0;
		
		// Only the 4 lead bytes are checked here; room for the length and text is checked once
		// their size is known.
		if (mBytes.position()+4>=mBytes.limit())
		{
			growBuffer(128);
		}
		mBytes.put((byte)2);
		mBytes.putShort((short)1);
		mBytes.put((byte)tag);
		if ((value!=null) && (value.length()>0))
		{
			try
			{
				byte[] tmp=value.getBytes("ISO-8859-1");
				// The (short) cast limits the length field to 16 bits.
				tagsize=(short)tmp.length;
				if (crypted)
				{
					if (tagsize>0)
					{
						// Each byte becomes two characters, 'A' plus the high nibble then 'A' plus
						// the low nibble. Java's signed division keeps bytes above 0x7F
						// reversible: 0xE9 (-23) gives -1 and -7, written as 0x40 and 0x3A, which
						// rw_tagStringAtOffset turns back into (-1<<4)+(-7) = -23.
						byte[] tmp2=new byte[tagsize*2];
						for (int k=tagsize-1;k>=0;k--)
						{
							tmp2[k*2+1]=(byte)(tmp[k]%16+0x41);
							tmp2[k*2  ]=(byte)(tmp[k]/16+0x41);
						}
						tagsize*=2;
						
						datalen=gap+2+(short)tagsize;
						if (mBytes.position()+datalen>=mBytes.limit())
						{
							growBuffer(datalen);
						}
						mBytes.putShort((short)tagsize);
						mBytes.put(tmp2);
					}
					else
					{
						datalen=gap+2;
						if (mBytes.position()+datalen>=mBytes.limit())
						{
							growBuffer(128);
						}
						mBytes.putShort((short)tagsize);
					}
				}
				else
				{
					// Plain text follows its length as is; e.g. "ab" gives 02 01 00 tag 02 00 61
					// 62 and returns 8.
					datalen=gap+2+tagsize;
					if (mBytes.position()+datalen>=mBytes.limit())
					{
						growBuffer(datalen);
					}
					mBytes.putShort((short)tagsize);
					if (tagsize>0) mBytes.put(tmp);
				}
			} 
			catch (UnsupportedEncodingException e)
			{
				// On an encoding failure a zero length is written, so the entry still parses as an
				// empty string.
				datalen=gap+tagsize+2;
				if (mBytes.position()+datalen>=mBytes.limit())
				{
					growBuffer(128);
				}
				mBytes.putShort((short)0);
			}
		}
		else
		{
			// A null or empty value gets a zero length and takes 6 bytes.
			datalen=gap+2;
			if (mBytes.position()+datalen>=mBytes.limit())
			{
				growBuffer(128);
			}
			mBytes.putShort((short)0);
		}
		
		return datalen;
	}

	//-----------------------------------------------------------------------------------------------------------
	public void rw_appendWithDateTag(int tag,GregorianCalendar value)
	{
		// A date entry is the 4-byte lead (type 5, width 1, tag) and eight 16-bit fields, 20 bytes
		// in all. The month is Calendar's zero-based value and the day of week Calendar's 1..7,
		// Sunday being 1.
		int tagsize=16;
		int gap=4;
		
		int value_year=value.get(GregorianCalendar.YEAR);
		int value_month=value.get(GregorianCalendar.MONTH);
		int value_dayofweek=value.get(GregorianCalendar.DAY_OF_WEEK);
		int value_day=value.get(GregorianCalendar.DATE);
		int value_hour=value.get(GregorianCalendar.HOUR_OF_DAY);
		int value_minute=value.get(GregorianCalendar.MINUTE);
		int value_second=value.get(GregorianCalendar.SECOND);
		int value_milliseconds=value.get(GregorianCalendar.MILLISECOND);

		if (mBytes.position()+tagsize+gap>=mBytes.limit())
		{
			growBuffer(128);
		}
		mBytes.put((byte)5);
		mBytes.putShort((short)1);
		mBytes.put((byte)tag);

		mBytes.putShort((short)value_year);
		mBytes.putShort((short)value_month);
		mBytes.putShort((short)value_dayofweek);
		mBytes.putShort((short)value_day);
		mBytes.putShort((short)value_hour);
		mBytes.putShort((short)value_minute);
		mBytes.putShort((short)value_second);
		mBytes.putShort((short)value_milliseconds);
	}

	//--------------------------------------------------------------------------------------
	public void rw_appendWithUserTag(int tag,byte[] data,int size)
	{
		// A raw entry is the type 6 lead and then size bytes of data with no length prefix, so the
		// reader must know the size from the tag.
		int tagsize=4;

		if (mBytes.position()+size+tagsize>=mBytes.limit())
		{
			growBuffer(size+tagsize);
		}
		mBytes.put((byte)6);
		mBytes.putShort((short)1);
		mBytes.put((byte)tag);
		mBytes.put(data,0,size);
	}

	//--------------------------------------------------------------------------------------
	public void rw_appendBytes(byte[] data)
	{
		// Grows by exactly the shortfall: position 120, limit 128 and 20 bytes grow the buffer by
		// 12 to 140, and the put ends there.
		if (mBytes.position()+data.length>=mBytes.limit())
		{
			growBuffer(mBytes.position()+data.length-mBytes.limit());
		}
		mBytes.put(data,0,data.length);
	}

	//-----------------------------------------------------------------------------------------------------------
	private void growBuffer(int additional)
	{
		// Copies only the bytes up to the old position, so writing carries on where it stopped.
		// The order is set before the put because a newly allocated buffer is big-endian. Any
		// reference kept to the old mBytes no longer sees later writes.
		mBytes=ByteBuffer.allocate(mBytes.limit()+additional).order(ByteOrder.LITTLE_ENDIAN).put(mBytes.array(),0,mBytes.position());
	}
	
}
