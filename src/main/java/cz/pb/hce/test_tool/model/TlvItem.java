/*
 * Stores one tag-length-value entry as type, length and value byte arrays plus a BerTagCategory
 * kept as the enum constant's name string, since the field is a String. setBerTagCategory writes
 * the name and getBerTagCategory turns it back with valueOf.
 */
package cz.pb.hce.test_tool.model;

import cz.pb.hce.test_tool.emv_commons.model.BerTagCategory;

import io.realm.RealmObject;
import io.realm.TlvItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class TlvItem extends RealmObject implements TlvItemRealmProxyInterface {

    /**
     * Renaming a BerTagCategory constant leaves stored strings that valueOf can no longer resolve.
     */
    private String category;
    private byte[] length;
    private byte[] type;
    private byte[] value;

    public TlvItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Throws IllegalArgumentException if the stored name matches no constant and
     * NullPointerException if the category was never set; after setBerTagCategory(X) the stored
     * string is X's name and this returns X.
     */
    public BerTagCategory getBerTagCategory() {
        return BerTagCategory.valueOf(realmGet$category());
    }

    public byte[] getLength() {
        return realmGet$length();
    }

    public byte[] getType() {
        return realmGet$type();
    }

    public byte[] getValue() {
        return realmGet$value();
    }

    @Override
    public String realmGet$category() {
        return category;
    }

    @Override
    public byte[] realmGet$length() {
        return length;
    }

    @Override
    public byte[] realmGet$type() {
        return type;
    }

    @Override
    public byte[] realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
    }

    @Override
    public void realmSet$length(byte[] length) {
        this.length = length;
    }

    @Override
    public void realmSet$type(byte[] type) {
        this.type = type;
    }

    @Override
    public void realmSet$value(byte[] value) {
        this.value = value;
    }

    /**
     * A null argument throws NullPointerException at name().
     */
    public void setBerTagCategory(BerTagCategory berTagCategory) {
        realmSet$category(berTagCategory.name());
    }

    public void setLength(byte[] length) {
        realmSet$length(length);
    }

    public void setType(byte[] type) {
        realmSet$type(type);
    }

    public void setValue(byte[] value) {
        realmSet$value(value);
    }
}
