/*
 * Abstract strategy for one permission: Check gives a three-way result, and Request signals
 * completion through a callback that carries no result, so the caller re-checks afterwards.
 */
package com.pririzo.permission.handle;

import com.pririzo.permission.UsesPermission;

public abstract class Handle {
    public enum CheckResult {
        /**
         * Only FinalReject sets IsFinalReject, and neither reject value sets IsResolve.
         */
        Resolve(true, false), Reject(false, false), FinalReject(false, true);

        public final boolean IsResolve;
        public final boolean IsFinalReject;

        CheckResult(boolean isResolve, boolean isFinalReject) {
            this.IsResolve = isResolve;
            this.IsFinalReject = isFinalReject;
        }
    }

    public interface RequestCallback {
        void onResult();
    }

    public abstract CheckResult Check(UsesPermission usesPermission, String permission);

    public abstract void Request(UsesPermission usesPermission,
                                 String permission, RequestCallback callback);
}
