/*
 * Shared constants: string keys and names, base servlet URLs for the profile, match, notification,
 * friend and image services, one integer limit, and the package names of several other Android
 * apps. Most values are plain words equal to their field names, but several are not, so code must
 * use the constants rather than the names.
 */
package com.prisavex;

public class ServerStrings
{
	public static final String Cursor = "Cursor";
	/**
	 * The value ends in v2 although the field name does not; NewUserRegistration below does the
	 * same, while NewUserRegistrationv3 matches its name.
	 */
	public static final String UpdateUserProfile = "UpdateUserProfilev2";
	public static final String NewUserRegistration = "NewUserRegistrationv2";
	public static final String NewUserRegistrationv3 = "NewUserRegistrationv3";
	public static final String FetchUserProfile = "FetchUserProfile";
	public static final String FetchRandFriends = "FetchRandFriends";
	public static final String FetchRandFriendsv2 = "FetchRandFriendsv2";
	public static final String UserKeyName = "UserKeyName";
	public static final String FriendsFilter = "FriendsFilter";
	public static final String TargetUserKeyName = "TargetUserKeyName";
	
	public static final String InitProfileServer = "InitProfileServer";
	public static final String UserDeviceDetails = "UserDeviceDetails";
	public static final String SendProfileFriendServer = "SendProfileFriendServer";
		
	/**
	 * The only int constant; every other member is a String.
	 */
	public static final int 	FetchLimit =50;
	
	public static final String FetchAllFriendsv2 ="FetchAllFriendsv2";
	
	public static final String InitFriendServer="InitFriendServer";
	public static final String SinkUserFriendServer = "SinkUserFriendServer";
	public static final String Feedback = "Feedback";
	public static final String FeedbackData = "FeedbackData";
	public static final String FetchAllNotifs = "FetchAllNotifs";
	public static final String FetchAllNotifs2 = "FetchAllNotifs2";
	public static final String SaveNotifCursor = "SaveNotifCursor";
	public static final String RequestNotif="RequestNotif";
	public static final String ResponseNotif="ResponseNotif";
	
	public static final String InitNotifServer ="InitNotifServer";
	
	public static final String SinkUserNotifServer ="SinkUserNotifServer";
	
	
	public static final String LoginInfo ="LoginInfo";
	public static final String CheckLoginInfo ="CheckLoginInfo";
	public static final String RegisterInfo="RegisterInfo";
	
	public static final String CheckPassword="CheckPassword";
	public static final String EditUserProfile="EditUserProfile";
	public static final String FullUserProfile="FullUserProfile";	
	public static final String Password="Password";
	
	public static final String UploadImage="UploadImage";
	public static final String UploadImagev2="UploadImagev2";
	public static final String DeleteImage="DeleteImage";
	public static final String DeleteUserImage="DeleteUserImage";
	
		
	public static final String FetchInitConfigs="FetchInitConfigs";
	public static final String InitConfigsData="InitConfigsData";	
	public static final String SubmitInitConfigs="SubmitInitConfigs";
	
	public static final String SinkStatus="SinkStatus";
	
	/**
	 * The only full URLs in this class; each ends at the servlet path with no trailing slash.
	 */
	public static final String registerServer = "https://profile-server.example/profileServlet";
	/**
	 * The match and notification constants share the same servlet path on different hosts.
	 */
	public static final String matchServer = "https://match-server.example/notifServlet";
	public static final String notifServer = "https://notif-server.example/notifServlet";
	public static final String friendServer= "https://friend-server.example/friendServlet";
	public static final String imageUploadServer = "https://image-server.example/imageServlet";
	
	public static final String ImageName="ImageName";
	public static final String TextData="TextData";
	public static final String ImageData="ImageData";
	public static final String ReportUser="ReportUser";
	public static final String ReportingReason="ReportingReason";
	public static final String ReportedUser="ReportedUser";
	public static final String ReportingProcess="ReportingProcess";
	public static final String ReporteeUser="ReporteeUser";
	
	
	public static final String UserActions="UserActions";
	
	public static final String bucketName="kikkerfriends";
	
	/**
	 * Declared without final, like FetchAllFriendsv4, EditImageProfile and InstantMatches, so
	 * these four can be reassigned at run time and are not compile-time constants.
	 */
	public static String FilterIdx="FilterIdx";
	
	public static String FetchAllFriendsv4 = "FetchAllFriendsv4";
	
	/**
	 * Android package names of five other applications.
	 */
	public final static String packageKik="kik.android";
	public final static String packageBBM="com.bbm";
	public final static String packageSnapchat="com.snapchat.android";
	public final static String packageSkype="com.skype.raider";
	public final static String packageWechat="com.tencent.mm";
	/**
	 * The value does not match the field name.
	 */
	public final static String FetchAllLikes="Fethescki";
	
	public final static String FetchAllMatches ="FetchAllMatches";
	public static String EditImageProfile ="EditImageProfile";
	
	public static String InstantMatches ="InstantMatches";
	public final static String FeatureName="FeatureName";
	
}
