/*
 * Forms a tree of labelled display entries: each node has a label resource, a
 * CardTemplateDataType, an optional text value, optional extra label text and an optional list of
 * child nodes. Type and label are fixed at construction; value, label info and children can change
 * later through setters.
 */
package cz.pb.hce.test_tool.nfc_hce.model;

import java.io.Serializable;
import java.util.List;

/**
 * Card template data.
 */
public class CardTemplateData implements Serializable {

    /**
     * Child nodes of this same class, so entries can nest to any depth; null when built by the two
     * SIMPLE constructors.
     */
    private List<CardTemplateData> cardTemplateDataList;
    private final CardTemplateDataType cardTemplateDataType;
    private String labelInfo;
    private final int labelResId;
    private String value;

    public CardTemplateData(int labelResId, CardTemplateDataType cardTemplateDataType,
                            String value, List<CardTemplateData> cardTemplateDataList) {
        this.labelResId = labelResId;
        this.cardTemplateDataType = cardTemplateDataType;
        this.value = value;
        this.cardTemplateDataList = cardTemplateDataList;
    }

    /**
     * Leaves value and labelInfo null, for entries that carry only a type and children.
     */
    public CardTemplateData(int labelResId, CardTemplateDataType cardTemplateDataType,
                            List<CardTemplateData> cardTemplateDataList) {
        this.labelResId = labelResId;
        this.cardTemplateDataType = cardTemplateDataType;
        this.cardTemplateDataList = cardTemplateDataList;
    }

    /**
     * Shorthand for a SIMPLE leaf: the type is fixed to SIMPLE, and the child list and labelInfo
     * stay null.
     */
    public CardTemplateData(int labelResId, String value) {
        this.labelResId = labelResId;
        this.cardTemplateDataType = CardTemplateDataType.SIMPLE;
        this.value = value;
    }

    public CardTemplateData(int labelResId, String labelInfo, String value) {
        this.labelResId = labelResId;
        this.labelInfo = labelInfo;
        this.cardTemplateDataType = CardTemplateDataType.SIMPLE;
        this.value = value;
    }

    public List<CardTemplateData> getCardTemplateDataList() {
        return cardTemplateDataList;
    }

    public CardTemplateDataType getCardTemplateDataType() {
        return cardTemplateDataType;
    }

    public String getLabelInfo() {
        return labelInfo;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public String getValue() {
        return value;
    }

    public void setCardTemplateDataList(List<CardTemplateData> cardTemplateDataList) {
        this.cardTemplateDataList = cardTemplateDataList;
    }

    public void setLabelInfo(String labelInfo) {
        this.labelInfo = labelInfo;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
