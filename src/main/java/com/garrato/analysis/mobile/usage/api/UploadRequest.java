/*
 * Holds the batch of stored log entities that UploadProxy sends in one request.
 */
package com.garrato.analysis.mobile.usage.api;

import com.garrato.analysis.mobile.ub.db.KakaLogEntity;

import java.util.List;

public class UploadRequest {

    public List<KakaLogEntity> entities;
}
