// Stand-in for xUtils' Callback (org.xutils.common.Callback, named com.xutils.common here), written for this
// project from its caller (MediaApi): the progress callback it implements and the cancellation it is given.
package com.xutils.common;

public interface Callback {
    interface ProgressCallback<ResultType> extends Callback {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);

        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
