/*
 * Declares the album store that AlbumMatchingDataHelper implements. Image, gesture-video and
 * exception-video records are keyed by file path, and each kind has insert, exists-by-path, list
 * and delete operations. A record of downloaded image names, two lookups by bare file name and a
 * date-range image query complete the contract.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

import com.lanbetro.tv.Carcam.common.bean.ImageSdBean;

import java.util.List;

public interface IAlbumDataHelper {

    void insertOneImage(String path, String date);

    void insertOneGesture(String path, String relatedPath, String date);

    void insertOneException(String path, String relatedPath, String date);

    boolean GestureVideosExistOnDatabase(String path);

    boolean ImageExistOnDatabase(String path);

    List<MachineBitmap> extractImageDataFromDatabase();

    List<MachineBitmap> extractGestureDataFromDatabase();

    List<MachineBitmap> extractExceptionDataFromDatabase();

    void deleteImageBean(String path);

    void deleteGestureVideo(String path);

    void deleteAlermVideo(String path);

    boolean ExceptionVideosExistOnDatabase(String path);

    void recordImageDownloaded(String fileName);

    boolean ImageExistOnRecord(String fileName);

    boolean ifImageExistInDataBaseByName(String filename);

    boolean ifMp4ExistInDataBaseByName(String filename);

    /**
     * In the shown implementation both bounds are exclusive, and rows come back sorted by the date
     * string.
     */
    List<ImageSdBean> getImagesInByDate(String start_date, String complete_date);
}
