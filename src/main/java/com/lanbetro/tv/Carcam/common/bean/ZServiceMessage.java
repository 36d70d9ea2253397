package com.lanbetro.tv.Carcam.common.bean;

/**
 * Asks for the camera's details to be reported to the cloud for the signed-in user.
 */
public class ZServiceMessage {
    private String telephone;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
