/*
 * Stores one response APDU as a Realm model object: the code bytes, the raw data bytes and a
 * RealmList of TlvItem entries. Public accessors call the realmGet$ and realmSet$ methods so a
 * managed Realm proxy can override storage, while unmanaged instances use the fields directly.
 */
package cz.pb.hce.test_tool.model;

import io.realm.RApduItemRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class RApduItem extends RealmObject implements RApduItemRealmProxyInterface {

    public static final String FIELD_NAME_CODE = "code";
    public static final String FIELD_NAME_DATA = "data";
    public static final String FIELD_NAME_TLV_ITEM_LIST = "tlvItemList";

    private byte[] code;
    private byte[] data;
    /**
     * Holds TlvItem links in list order; nothing here checks that they agree with the bytes in
     * data, so keeping both consistent is up to the caller.
     */
    private RealmList<TlvItem> tlvItemList;

    /**
     * Context injection runs only when Realm created this object as a proxy.
     */
    public RApduItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public byte[] getCode() {
        return realmGet$code();
    }

    public byte[] getData() {
        return realmGet$data();
    }

    public RealmList<TlvItem> getTlvItemList() {
        return realmGet$tlvItemList();
    }

    @Override
    public byte[] realmGet$code() {
        return code;
    }

    @Override
    public byte[] realmGet$data() {
        return data;
    }

    @Override
    public RealmList<TlvItem> realmGet$tlvItemList() {
        return tlvItemList;
    }

    @Override
    public void realmSet$code(byte[] code) {
        this.code = code;
    }

    @Override
    public void realmSet$data(byte[] data) {
        this.data = data;
    }

    @Override
    public void realmSet$tlvItemList(RealmList<TlvItem> tlvItemList) {
        this.tlvItemList = tlvItemList;
    }

    public void setCode(byte[] code) {
        realmSet$code(code);
    }

    public void setData(byte[] data) {
        realmSet$data(data);
    }

    public void setTlvItemList(RealmList<TlvItem> tlvItemList) {
        realmSet$tlvItemList(tlvItemList);
    }
}
