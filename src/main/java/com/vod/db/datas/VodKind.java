/*
 * One kind (category) or filter value: a server kind with its children, an area, language or year
 * value, or a local entry the pages add. jsonFieldName/Value is the query parameter it sets, and
 * groupParams are the extra parameters it restores into a scan config.
 */
package com.vod.db.datas;

import androidx.leanback.widget.Presenter;

import common.ScanParams;

import java.util.LinkedHashMap;
import java.util.Map;

public class VodKind {
    private String name;
    private String uiName;
    private String typeId;
    /** 0 marks the current choice, 2 a plain entry. */
    private int status = 2;
    private int bgResId;
    private int iconResId;
    private Presenter presenter;
    private int contentLayoutType;
    private String jsonFieldName;
    private String jsonFieldValue;
    private boolean noWithChild;
    /** Comma-separated areas offered under this kind; empty when it has no area filter. */
    private String area = "";
    private final Map<String, String> groupParams = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUiName() {
        return uiName;
    }

    public void setUiName(String uiName) {
        this.uiName = uiName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBgResId() {
        return bgResId;
    }

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public int getContentLayoutType() {
        return contentLayoutType;
    }

    public void setContentLayoutType(int contentLayoutType) {
        this.contentLayoutType = contentLayoutType;
    }

    public String getJsonFieldName() {
        return jsonFieldName;
    }

    public void setJsonFieldName(String jsonFieldName) {
        this.jsonFieldName = jsonFieldName;
    }

    public String getJsonFieldValue() {
        return jsonFieldValue;
    }

    public void setJsonFieldValue(String jsonFieldValue) {
        this.jsonFieldValue = jsonFieldValue;
    }

    public boolean isNoWithChild() {
        return noWithChild;
    }

    public void setNoWithChild(boolean noWithChild) {
        this.noWithChild = noWithChild;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area == null ? "" : area;
    }

    public Map<String, String> getGroupParams() {
        return groupParams;
    }

    /** Writes this kind's group parameters (e.g. its parent id) into cfg. */
    public void restoreGroupParamsToCfg(ScanParams cfg) {
        for (Map.Entry<String, String> e : groupParams.entrySet()) {
            cfg.putParam(e.getKey(), e.getValue());
        }
    }
}
