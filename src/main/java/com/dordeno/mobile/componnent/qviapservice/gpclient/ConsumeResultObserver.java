package com.dordeno.mobile.componnent.qviapservice.gpclient;

import b.a.r;

/**
 * Ignores every result and error. consumeAll gives its caller no feedback.
 */
public final class ConsumeResultObserver implements r {

  ConsumeResultObserver() {
  }

  @Override
  public void a(b.a.b.b_2 disposable) {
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
    handleResult(((Boolean) obj).booleanValue());
  }
}
