/*
 * A plain message object for the EventBus: a text string plus optional storage sizes, quota
 * values, device identity fields and voice-wakeup values. The constructor fills only the text, and
 * every other field keeps its Java default (0 or null) until its setter is called. Posters such as
 * VideoInfo send bare text messages, for example "isRunning" or a "persent:..." progress string.
 */
package com.lanbetro.tv.Carcam.common;

public class BusEvent {
    /**
     * The only field the constructor sets; the text is the message itself, and setText can replace
     * it later.
     */
    private String text;
    private int commonvideoquotar;
    private int alarmvideoquotar;
    private int alarmjpgquotar;
    /**
     * Sizes are kept as long so byte counts beyond the int range still fit; none of them is
     * checked or converted here.
     */
    private long commonvideosize;
    private long alarmvideosize;
    private long alarmjpgsize;
    private long totalspace;
    private long freespace;
    /**
     * Holds the string passed to setJsonUpdate, whose parameter is named jsonInfo; it stays null
     * until that setter runs.
     */
    private String JsonUpdate;
    /**
     * Starts at 0, so a reader cannot tell a reply of 0 apart from one that was never set.
     */
    private int commandreply;

    private String model;
    private String manufacturedate;
    private String romversion;
    private String servermac;

    private int hwvoicewakeupindex;
    private int hwvoicewakeupstatus;

    public int getCommonvideoquotar() {
        return commonvideoquotar;
    }

    public void setCommonvideoquotar(int commonvideoquotar) {
        this.commonvideoquotar = commonvideoquotar;
    }

    public int getAlarmvideoquotar() {
        return alarmvideoquotar;
    }

    public void setAlarmvideoquotar(int alarmvideoquotar) {
        this.alarmvideoquotar = alarmvideoquotar;
    }

    public int getAlarmjpgquotar() {
        return alarmjpgquotar;
    }

    public void setAlarmjpgquotar(int alarmjpgquotar) {
        this.alarmjpgquotar = alarmjpgquotar;
    }

    public long getCommonvideosize() {
        return commonvideosize;
    }

    public void setCommonvideosize(long commonvideosize) {
        this.commonvideosize = commonvideosize;
    }

    public long getAlarmvideosize() {
        return alarmvideosize;
    }

    public void setAlarmvideosize(long alarmvideosize) {
        this.alarmvideosize = alarmvideosize;
    }

    public long getAlarmjpgsize() {
        return alarmjpgsize;
    }

    public void setAlarmjpgsize(long alarmjpgsize) {
        this.alarmjpgsize = alarmjpgsize;
    }

    public long getTotalspace() {
        return totalspace;
    }

    public void setTotalspace(long totalspace) {
        this.totalspace = totalspace;
    }

    public long getFreespace() {
        return freespace;
    }

    public void setFreespace(long freespace) {
        this.freespace = freespace;
    }

    public String getJsonUpdate() {
        return JsonUpdate;
    }

    public void setJsonUpdate(String jsonInfo) {
        this.JsonUpdate = jsonInfo;
    }

    public int getCommandreply() {
        return commandreply;
    }

    public void setCommandreply(int commandreply) {
        this.commandreply = commandreply;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturedate() {
        return manufacturedate;
    }

    public void setManufacturedate(String manufacturedate) {
        this.manufacturedate = manufacturedate;
    }

    public String getRomversion() {
        return romversion;
    }

    public void setRomversion(String romversion) {
        this.romversion = romversion;
    }

    public String getServermac() {
        return servermac;
    }

    public void setServermac(String servermac) {
        this.servermac = servermac;
    }

    /**
     * No default constructor exists, so every BusEvent carries a text slot, which may still be
     * null if the caller passes null.
     */
    public BusEvent(String text){
    	this.text = text;
    }
    
    
    public void setText(String sText) {
		this.text = sText;
		
	}
    
    public String getText() {
		return text;
		
	}

    public int getHwvoicewakeupindex() {
        return hwvoicewakeupindex;
    }

    public void setHwvoicewakeupindex(int hwvoicewakeupindex) {
        this.hwvoicewakeupindex = hwvoicewakeupindex;
    }

    public int getHwvoicewakeupstatus() {
        return hwvoicewakeupstatus;
    }

    public void setHwvoicewakeupstatus(int hwvoicewakeupstatus) {
        this.hwvoicewakeupstatus = hwvoicewakeupstatus;
    }
}
