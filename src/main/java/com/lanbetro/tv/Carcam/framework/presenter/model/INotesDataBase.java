/*
 * Declares a store of note records keyed by a raw date string, holding duration, spend, path and
 * raw start and complete coordinates. Positions and distance are added afterwards, records are
 * looked up by that key, and processed GPS file names are recorded with their MD5.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

import java.util.List;

public interface INotesDataBase {
    void saveDateDurationSpendPathStartRawCompleteRaw(String dateRaw, String date, String duration, String spend, String path, String startLantiRaw, String startLonRaw, String completeLantiRaw, String completeLonRaw);

    List<NewNotesNodatabase> getData();

    String getPathByDateRaw(String dateRaw);

    byte[] getDateLowerTargetDateRaw(String dateRaw);

    void saveStartComplete(String startPosition, String completePosition);

    void updateStartPositionCompletePosition(String dateRaw, String startPosition, String completePosition);

    void saveDistance(String dateRaw, String distance);

    void recordGpsFileProcessed(String gpsFileName, String gpsFileMd5);
}
