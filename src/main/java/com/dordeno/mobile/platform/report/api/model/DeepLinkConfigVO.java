package com.dordeno.mobile.platform.report.api.model;

import java.io.Serializable;

/** What an attributed install should open: a todo code with its content, extra data and the VCM id. */
public class DeepLinkConfigVO implements Serializable {
    public String todocode;
    public String todocontent;
    public String extra;
    public int vcmId;
}
