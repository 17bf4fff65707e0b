/*
 * Gives each server API endpoint and web page a full URL string, worked out once when the enum
 * constants are built. A relative page gets the dev, staging or live base host put in front of it,
 * chosen by AppConfig.SERVER_MODE. An entry that starts with "http" is kept as written. Callers
 * read the result through url().
 */
package com.selterix.sdk;

public enum ServerUrl {

    URL_SDK("SDKApi.ashx"),
    URL_GDK("GDKApi.ashx"),
    URL_LOG("LOGApi.ashx"),
    /**
     * Starts with "http", so it points at the live host in every server mode.
     */
    URL_LIVE_GDK("https://live.sdkapi.example/GDKApi.ashx"),
    URL_IMG("UploadFile.aspx"),

    URL_MAIN_DEFAULT("main/Default.aspx"),
    URL_MAIN_INDEX_PANEL("main/index_panel.aspx"),
    URL_MAIN_NEWS_LIST("main/news_list.aspx"),
    URL_MAIN_GAME_SET("main/game_set.aspx"),
    URL_MAIN_GAME_TERMS("main/game_terms.aspx"),
    URL_MAIN_COMMINGSOON("main/commingsoon.aspx"),

    URL_MEMBER_CERTIFY("member/certify.aspx"),
    URL_MEMBER_CERTIFY_SELTERIX("member/certify_selterix.aspx"),
    URL_MEMBER_CERTIFY_SELTERIX_FINISH("member/certify_selterix_finish.aspx"),
    URL_MEMBER_CERTIFY_SELTERIX_NUM("member/certify_selterix_num.aspx"),
    URL_MEMBER_JOIN("member/join.aspx"),
    URL_MEMBER_SIGNIN("member/signin.aspx"),
    URL_MEMBER_SIGNIN_SELTERIX("member/signin_selterix.aspx"),


    URL_FRIEND_FRIEND("friend/friend.aspx"),
    URL_FRIEND_FRIENDADMIN("friend/friendAdmin.aspx"),
    URL_FRIEND_FRIENDLIST("friend/friendList.aspx"),
    URL_FRIEND_FRIENDSEARCH("friend/friendSearch.aspx"),
    URL_FRIEND_FRIENDSEARCHRESULT("friend/friendSearchResult.aspx"),
    URL_FRIEND_FRIENDSEARCHRESULT2("friend/friendSearchResult2.aspx"),
    URL_FRIEND_FRIENDHIDELIST("friend/friendHideList.aspx"),
    URL_FRIEND_FRIENDBLOCKLIST("friend/friendBlockList.aspx"),

    URL_TERMS_PRIVACY("terms/privacy.aspx"),
    URL_TERMS_SERVICE("terms/service.aspx"),
    URL_SIDE_PRIVACY("side/privacy.aspx"),
    URL_SIDE_SERVICE("side/service.aspx"),
    URL_SIDE_MYPROFILE("side/myprofile.aspx"),

    URL_MESSAGE_MESSAGE_LIST_GAME("message/message_list(game).aspx"),
    URL_MESSAGE_CHATTINGLIST("message/chattingList.aspx"),
    URL_MESSAGE_CHATTINGVIEW("message/chattingView.aspx"),
    URL_MESSAGE_FRIENDSELECT("message/friendSelect.aspx"),

    URL_SETTING_SETTING("setting/setting.aspx"),
    URL_SETTING_SETAUTH("setting/set_auth.aspx"),

    URL_SNS_FACEBOOK("sns/Facebook.aspx"),
    /**
     * Help-desk links are absolute, so the server mode never changes them.
     */
    URL_MAIN_SERVICE_CENTER("https://support.helpdesk.example/hc/ja"),
    URL_MAIN_MANTOMAN("https://support.helpdesk.example/hc/ja/requests/new"),

    URL_LOGIN_LOGIN("login001/login.aspx"),
    URL_LOGIN_LOGINMOBBLO("login001/loginSelterix.aspx"),
    URL_LOGIN_LOGINMOBBLOOTP("login001/loginSelterixOtp.aspx"),
    URL_LOGIN_JOINMOBBLO("login001/joinSelterix.aspx"),
    URL_LOGIN_JOINMOBBLOOTP("login001/joinSelterixOtp.aspx"),
    URL_LOGIN_JOINMOBBLOFINISH("login001/joinSelterixFinish.aspx"),

	URL_REDEEM("Event/Redeem.aspx"),
	;

    /**
     * The resolved full URL; it is final and fixed per constant.
     */
    private final String url;
    /**
     * Each base ends with a slash, so a relative page is appended with no separator.
     */
    private final static String URL_LIVE = "https://live.sdkapi.example/";
    private final static String URL_STG = "https://stg.sdkapi.example/";
    private final static String URL_DEV = "https://dev.sdkapi.example/";
    ServerUrl(String page) {
    	// Absolute URLs are kept as given; relative pages get the server base for the configured mode
    	int indexOfHttp = page.indexOf("http");
    	if (indexOfHttp == 0) {
    		this.url = page;
    	} else {
    		// SERVER_MODE is read only while the enum class initializes, so changing it later
    		// leaves the URLs already built unchanged. A null mode here throws
    		// NullPointerException.
    		switch (AppConfig.SERVER_MODE) {
    		case DEV:
    			this.url = URL_DEV + page;
    			break;
    		case STG:
    			this.url = URL_STG + page;
    			break;
    		case LIVE:
    			this.url = URL_LIVE + page;
    			break;
			// Any other mode value falls back to the staging base.
			default:
				this.url = URL_STG + page;
				break;
    		}
    	}
    }

    /**
     * Returns the URL stored by the constructor without recomputing it.
     */
    public String url() {
        return url;
    }
}
