package com.tencent.imsdk.protocol;

import com.tencent.qcloud.netcore.mobilepb.MessageMicro;
import com.tencent.qcloud.netcore.mobilepb.PBField;

/**
 * Stand-in for the IM SDK's quality report protocol messages (not served); field numbers in
 * declaration order.
 */
public final class im_quality_report {

    /** The device's hashed ids. */
    public static final class DeviceID extends MessageMicro<DeviceID> {
        public final PBField.Bytes bytes_android_id = new PBField.Bytes(1);
        public final PBField.Bytes bytes_imei = new PBField.Bytes(2);
        public final PBField.Bytes bytes_mac_md5 = new PBField.Bytes(3);

        public DeviceID() {
            this(0);
        }

        DeviceID(int tag) {
            super(tag);
        }

        protected PBField[] fields() {
            return new PBField[]{bytes_android_id, bytes_imei, bytes_mac_md5};
        }
    }

    /** One reported event. */
    public static final class EvtItem extends MessageMicro<EvtItem> {
        public final PBField.Bytes bytes_uniq_key = new PBField.Bytes(1);
        public final PBField.UInt32 uint32_event_id = new PBField.UInt32(2);
        public final PBField.UInt32 uint32_report_time = new PBField.UInt32(3);
        public final PBField.UInt32 uint32_delay_ms = new PBField.UInt32(4);
        public final common.CmdErrorCode msg_cmd_error_code = new common.CmdErrorCode(5);
        public final DeviceID msg_device_id = new DeviceID(6);

        public EvtItem() {
            super(0);
        }

        protected PBField[] fields() {
            return new PBField[]{bytes_uniq_key, uint32_event_id, uint32_report_time, uint32_delay_ms,
                    msg_cmd_error_code, msg_device_id};
        }
    }

    /** A report: the SDK's version and the encoded events. */
    public static final class ReqBody extends MessageMicro<ReqBody> {
        public final PBField.Bytes main_version = new PBField.Bytes(1);
        public final PBField.Bytes version = new PBField.Bytes(2);
        public final PBField.RepeatedBytes rpt_msg_evt_item = new PBField.RepeatedBytes(3);

        public ReqBody() {
            super(0);
        }

        protected PBField[] fields() {
            return new PBField[]{main_version, version, rpt_msg_evt_item};
        }
    }
}
