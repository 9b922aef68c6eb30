package com.dordeno.vivacut.editor.controller;

class PlayerFailureRelay implements b.a.e.e_2 {

    public static final PlayerFailureRelay INSTANCE = new PlayerFailureRelay();

    public PlayerFailureRelay() {
    }

    @Override
    public void accept(Object t) {
        // Any Throwable from ignoreFailure, including checked ones, is rethrown as is rather than
        // wrapped.
        try {
            EditorPlayerController.ignoreFailure((Throwable) t);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
