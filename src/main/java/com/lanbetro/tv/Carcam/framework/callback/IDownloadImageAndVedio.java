package com.lanbetro.tv.Carcam.framework.callback;

/**
 * Results of fetching the camera's alarm photo and video lists.
 */
public interface IDownloadImageAndVedio {
    /** New firmware: both lists as JSON. */
    void NewFirmwareJsonDownloadSuccess(String imageJson, String videoJson);

    void NewFirmwareJsonDownloadFail(String error);

    /** Old firmware: both lists as plain text. */
    void DownLoadImageVedioOnSuccess(String imageRaw, String videoRaw);

    void DownLoadImageVedioOnFail();
}
