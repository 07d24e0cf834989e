// Stand-in for the server protocol messages of link-mic (plain message classes).
package protocol.server.nano;

public final class MeipaiLianMai {

    public static final class InviteReq {
        public long[] uids = new long[0];
        public String type = "";
    }

    public static final class CancelReq {
        public long[] uids = new long[0];
    }

    public static final class HeartBeatReq {
        public long uid;
    }

    /** The answer to a request; result 0 is success. */
    public static final class LineRsp {
        public int result;
    }

    /** Pushed: an invitee's answer. */
    public static final class AcceptBroadcast {
        public long uid;
        public boolean accept;
        public int code;
    }

    /** Pushed: a link-mic of the channel was cancelled, or (interrupted) its session broke. */
    public static final class CancelBroadcast {
        public long sid;
        public long ssid;
        public long[] uids = new long[0];
        public boolean interrupted;
    }
}
