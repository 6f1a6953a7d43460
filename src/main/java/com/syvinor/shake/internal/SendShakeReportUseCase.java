/*
 * Turns ReportManager's callback-based sendReport into a suspending call that resumes with the new
 * ticket id. execute wraps the caller's continuation in a SafeContinuation and hands it to a
 * SendReportCallback. If the callback has already fired, execute returns the result at once;
 * otherwise it returns the suspension marker, and the coroutine waits for onSuccess or onFailure.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.util.Objects;

import kotlin.Result;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

public final class SendShakeReportUseCase extends UseCase2<SendShakeReportUseCase.Params, String> {
    private final ReportManager reportManager;

    public SendShakeReportUseCase(ReportManager reportManager) {
        Objects.requireNonNull(reportManager, "reportManager");
        this.reportManager = reportManager;
    }

    @Override
    public Object execute(Params params, Continuation<? super String> continuation) {
        try {
            // Missing params fail the call with an exception instead of passing a null report to
            // ReportManager.
            if (params == null) throw new Exception("Params not provided");

            // intercepted routes the resumption through the caller's dispatcher. SafeContinuation
            // lets a resume that arrives before getOrThrow and one that arrives after it both
            // work, and it rejects a second resume.
            SafeContinuation<String> safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted((Continuation<String>) continuation));
            reportManager.sendReport(params.getShakeReport(), new SendReportCallback(safeContinuation));

            // getOrThrow returns the ticket id when the callback ran synchronously, throws the
            // failure's exception if sending failed, and otherwise returns COROUTINE_SUSPENDED.
            Object result = safeContinuation.getOrThrow();
            // The debug probe is told of the suspension only when the call really suspends.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) DebugProbesKt.probeCoroutineSuspended(continuation);
            return result;
        } catch (Throwable throwable) {
            // Every throwable, checked or not, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class SendReportCallback implements ReportSendListener {
        final Continuation<String> continuation;

        SendReportCallback(Continuation<? super String> continuation) {
            this.continuation = (Continuation<String>) continuation;
        }

        @Override
        public void onSuccess(String ticketId) {
            Objects.requireNonNull(ticketId, "ticketId");
            // A plain value passed to resumeWith is the success form of Kotlin's Result, so the
            // suspended caller receives the ticket id.
            continuation.resumeWith(ticketId);
        }

        @Override
        public void onFailure() {
            // createFailure builds the failure form of Result, so the caller's suspension point
            // throws this exception.
            continuation.resumeWith(ResultKt.createFailure(new Exception("Failed to send shake report")));
        }
    }

    public static final class Params {
        private final ShakeReport shakeReport;

        public Params(ShakeReport shakeReport) {
            Objects.requireNonNull(shakeReport, "shakeReport");
            this.shakeReport = shakeReport;
        }

        public final ShakeReport getShakeReport() {
            return shakeReport;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Params)) return false;
            Params params = (Params) other;
            // Two Params are equal when their reports are equal, and hashCode uses the report's
            // hash, which keeps the two consistent.
            if (!Objects.equals(shakeReport, params.shakeReport)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return this.shakeReport.hashCode();
        }

        @Override
        public String toString() {
            return "Params(shakeReport=" + shakeReport + ")";
        }
    }
}
