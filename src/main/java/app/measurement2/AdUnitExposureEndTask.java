/*
 * When run, ends exposure of one ad unit: it takes the service held by the owning ExposureService,
 * passes it through a not-null check, and sends the ad unit id with the inherited timestamp.
 */
package app.measurement2;

import android.os.RemoteException;

final class AdUnitExposureEndTask
extends ExposureService.ExposureTask {
    private final String adUnitId;
    private final ExposureService owner;

    @Override
    final void execute() throws RemoteException {
        app.common.Checks.checkNotNull(ExposureService.getService(this.owner)).endAdUnitExposure(this.adUnitId, this.timestamp);
    }

    AdUnitExposureEndTask(ExposureService exposureService, String adUnitId) {
        // Qualified super call makes the given ExposureService the enclosing instance of this
        // inner task.
        exposureService.super();
        this.adUnitId = adUnitId;
        this.owner = exposureService;
    }
}
