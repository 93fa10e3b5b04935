package cz.pb.hce.test_tool.emv_commons.model.apdu;

import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTlv;

import java.util.ArrayList;
import java.util.List;

/**
 * Response APDU: data (may be null) and status word, with the TLVs the data was built from.
 */
public class ResponseApdu extends Apdu {
    private final byte[] data;
    private final ResponseApduCode responseApduCode;
    private List<BerTlv> berTlvList = new ArrayList<>();

    public ResponseApdu(byte[] data, ResponseApduCode responseApduCode) {
        this.data = data;
        this.responseApduCode = responseApduCode;
    }

    public byte[] getData() {
        return data;
    }

    public String getDataHexString() {
        return Utils.byteArrayToNullHexString(data);
    }

    public ResponseApduCode getResponseApduCode() {
        return responseApduCode;
    }

    public List<BerTlv> getBerTlvList() {
        return berTlvList;
    }

    public void setBerTlvList(List<BerTlv> berTlvList) {
        this.berTlvList = berTlvList;
    }

    /**
     * @return The data followed by the status word, as sent to the terminal.
     */
    public byte[] getByteArray() {
        byte[] body = (null == data) ? new byte[0] : data;
        byte[] code = responseApduCode.getByteArray();
        byte[] result = new byte[body.length + code.length];
        System.arraycopy(body, 0, result, 0, body.length);
        System.arraycopy(code, 0, result, body.length, code.length);
        return result;
    }
}
