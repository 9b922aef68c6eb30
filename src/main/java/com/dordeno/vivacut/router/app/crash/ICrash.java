/*
 * Crash-reporting provider contract: log a throwable or a trace string.
 */
package com.dordeno.vivacut.router.app.crash;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICrash extends IProvider {
    void logException(Throwable e);

    void traceLog(String log);
}
