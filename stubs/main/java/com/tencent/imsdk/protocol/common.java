package com.tencent.imsdk.protocol;

import com.tencent.qcloud.netcore.mobilepb.MessageMicro;
import com.tencent.qcloud.netcore.mobilepb.PBField;

/**
 * Stand-in for the IM SDK's common protocol messages (not served); field numbers in declaration order.
 */
public final class common {

    /** A command's error: code and message. */
    public static final class CmdErrorCode extends MessageMicro<CmdErrorCode> {
        public final PBField.UInt32 uint32_code = new PBField.UInt32(1);
        public final PBField.Bytes bytes_err_msg = new PBField.Bytes(2);

        public CmdErrorCode() {
            this(0);
        }

        CmdErrorCode(int tag) {
            super(tag);
        }

        protected PBField[] fields() {
            return new PBField[]{uint32_code, bytes_err_msg};
        }
    }
}
