/*
 * Terminal subscriber for ConsumePurchaseHelper.consumeAll that ignores every event; the
 * per-purchase results are handled by each ConsumeResultCallback instead.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class ConsumeResultObserver implements Observer {

  ConsumeResultObserver() {
  }

  @Override
  public void onSubscribe(Disposable disposable) {
  }

  public void handleResult(boolean z) {
  }

  @Override
  public void onComplete() {
  }

  @Override
  public void onError(Throwable th) {
  }

  @Override
  public void onNext(Object obj) {
    // The value must be a Boolean, which ConsumeAllPurchases always emits.
    handleResult(((Boolean) obj).booleanValue());
  }
}
