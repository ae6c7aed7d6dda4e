/*
 * Holds one chat message as exchanged by ChatFragment through Gson, which maps JSON keys to these
 * field names as written, so renaming a field changes the message format. msgtype decides how a
 * message is handled. -1 is a notice made locally, 2 and 3 are reported to ChatFragment's listener
 * and rendered with the room strings, 8 carries goods details, and ChatFragment drops any type
 * above 10. A key missing from the JSON leaves its field at 0 or null.
 */
package com.beldaria.ymylive.lvb.chat;

import com.beldaria.httplib.Bean.LiveGoodDetailsBean;

import java.io.Serializable;
import java.util.List;

public class ChatMsgBean implements Serializable {


    private int msgtype;
    private String message;
    /**
     * Set only on msgtype 8 messages built by ChatFragment.upExplainGoods.
     */
    private LiveGoodDetailsBean explaingoods;
    private String stream;
    /**
     * Read for every incoming message in ChatFragment and, for every type other than -1, in
     * RecyclerViewAdapter.
     */
    private UserinfoBean userinfo;

    public void setExplaingoods(LiveGoodDetailsBean explaingoods) {
        this.explaingoods = explaingoods;
    }

    public LiveGoodDetailsBean getExplaingoods() {
        return explaingoods;
    }


    public static class UserinfoBean {

        private String id;
        /**
         * A long, while ChatFragment's uid is an int that Java widens before comparing.
         */
        private long userid;
        private String user_name;
        private String usericon;

        public UserinfoBean() {

        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getUserid() {
            return userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUsericon() {
            return usericon;
        }

        public void setUsericon(String usericon) {
            this.usericon = usericon;
        }
    }


    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }


    public ChatMsgBean() {

    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * Filled only when the incoming JSON has liveRoomNumber and liveUserLists keys; no message
     * built in ChatFragment sets them.
     */
    private int liveRoomNumber;
    private List<LiveUserListsBean> liveUserLists;

    public static class LiveUserListsBean {


        private String user_name;
        private String usericon;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUsericon() {
            return usericon;
        }

        public void setUsericon(String usericon) {
            this.usericon = usericon;
        }
    }

    public int getLiveRoomNumber() {
        return liveRoomNumber;
    }

    public void setLiveRoomNumber(int liveRoomNumber) {
        this.liveRoomNumber = liveRoomNumber;
    }

    public List<LiveUserListsBean> getLiveUserLists() {
        return liveUserLists;
    }

    public void setLiveUserLists(List<LiveUserListsBean> liveUserLists) {
        this.liveUserLists = liveUserLists;
    }
}
