// Stand-in for the server protocol messages of starting and stopping a live (plain message classes).
package protocol.server.nano;

public final class MeipaiVideoStartLive {

    public static final class StartLivingReq {
        public String title = "";
        public String photo = "";
        public String tag = "";
        public String local = "";
        public long mpUid;
        public String terminal = "";
    }

    public static final class StartLivingRsp {
        public int result;
        public String msg = "";
    }

    public static final class StopLivingReq {
    }

    public static final class StopLivingRsp {
        public int result;
    }

    /** Joins the anchor's channel; kickOther takes the account off another client that is live. */
    public static final class JoinChannelReq {
        public long uid;
        public boolean kickOther;
    }

    public static final class JoinChannelRsp {
        public int result;
        public long topSid;
        public long subSid;
    }

    /** Hands the live's data (title, cover, label) to the channel. */
    public static final class SyncLiveDataReq {
        public long topSid;
        public long subSid;
        public String title = "";
        public String photo = "";
        public String tag = "";
    }

    public static final class SyncLiveDataRsp {
        public int result;
    }
}
