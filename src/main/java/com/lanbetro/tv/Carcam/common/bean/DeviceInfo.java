/*
 * One camera model of the cloud's device list, built by JsonUtils.parseHwList. Each remote address
 * (icon and both help pages) is paired with a local path of the same file name under the icon
 * folder.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * A camera model of the device list: its name, icon and help pages, each with its downloaded copy.
 */
public class DeviceInfo {
    /**
     * Taken from the JSON key "model"; _name comes from "name".
     */
    private String objectName;
    private String _name;
    private String _icon;
    /**
     * A path built by JsonUtils.localCopy: the icon folder plus the last path segment of _icon.
     * For example, an address ending in /img/a.png gives the folder plus "a.png". When the address
     * is missing, this path is "".
     */
    private String _icon_local;
    /**
     * From "cnhelp"; its _local twin is derived from it the same way as _icon_local.
     */
    private String _cnhelp;
    private String _cnhelp_local;
    /**
     * From "enhelp"; its _local twin is derived the same way.
     */
    private String _enhelp;
    private String _enhelp_local;

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_icon() {
        return _icon;
    }

    public void set_icon(String _icon) {
        this._icon = _icon;
    }

    public String get_icon_local() {
        return _icon_local;
    }

    public void set_icon_local(String _icon_local) {
        this._icon_local = _icon_local;
    }

    public String get_cnhelp() {
        return _cnhelp;
    }

    public void set_cnhelp(String _cnhelp) {
        this._cnhelp = _cnhelp;
    }

    public String get_cnhelp_local() {
        return _cnhelp_local;
    }

    public void set_cnhelp_local(String _cnhelp_local) {
        this._cnhelp_local = _cnhelp_local;
    }

    public String get_enhelp() {
        return _enhelp;
    }

    public void set_enhelp(String _enhelp) {
        this._enhelp = _enhelp;
    }

    public String get_enhelp_local() {
        return _enhelp_local;
    }

    public void set_enhelp_local(String _enhelp_local) {
        this._enhelp_local = _enhelp_local;
    }
}
