/*
 * Drains what the app has handed to the system: each pending one-shot job goes to its JobService,
 * and each started service intent goes to its Service. Both paths share one cache of service
 * controllers keyed by class name. That cache lasts from the first runPending until stop, so a
 * service object is created once and then gets every later job and start. Callers poll runPending
 * as often as they like while the app runs, then call stop once at the end.
 */
package com.baidu.netdisk.host;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side of the system's job scheduler and service starts: Robolectric keeps the jobs the app
 * schedules and the services it starts but runs none of them. This hands each due one-shot job to
 * the JobService it names (onStartJob with the job's extras) and each started intent to its
 * service (created on its first start, onStartCommand after), as the system does.
 */
public final class HostScheduler {

    /**
     * One controller per service class name, built and created on first use. Insertion order is
     * kept, so stop destroys services in the order they were created.
     */
    private final Map<String, ServiceController<? extends Service>> mServices = new LinkedHashMap<>();
    /**
     * Shared by all services and all calls, so start ids keep rising; the first start gets 1
     * because of the pre-increment.
     */
    private int mStartId;

    /**
     * Runs the jobs and service starts waiting now; true if there were any.
     */
    public boolean runPending() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean ran = false;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // Periodic jobs are neither run nor cancelled here, so they stay pending on every
            // call.
            if (job.isPeriodic()) {
                continue;
            }
            // Cancelling first drops the job from the pending list, so the next runPending does
            // not hand it over a second time.
            scheduler.cancel(job.getId());
            System.out.println("job: " + job.getService().getClassName() + " #" + job.getId());
            // The cast throws ClassCastException if the job names a service that is not a
            // JobService.
            JobService service = (JobService) service(job.getService()).get();
            // The value onStartJob returns is ignored; work it moves to other threads finishes on
            // its own time, which is why callers keep polling.
            service.onStartJob(parameters(job));
            ran = true;
        }
        Intent intent;
        // getNextStartedService removes each intent it returns, so a service started inside an
        // onStartCommand below is handled in this same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("service: " + intent.getComponent().getClassName() + " " + intent.getAction());
            // Flags are 0 and each start has its own id: the first intent ever gets startId 1 and
            // the next one gets 2.
            service(intent.getComponent()).withIntent(intent).startCommand(0, ++mStartId);
            ran = true;
        }
        return ran;
    }

    /**
     * Stops the services started here.
     */
    public void stop() {
        for (ServiceController<? extends Service> service : mServices.values()) {
            // After destroy and the clear below, a later runPending builds and creates fresh
            // services.
            service.destroy();
        }
        mServices.clear();
    }

    private ServiceController<? extends Service> service(ComponentName component) {
        ServiceController<? extends Service> service = mServices.get(component.getClassName());
        if (service == null) {
            try {
                // Only create() runs when a service is built; onStartCommand comes later, once per
                // intent or job.
                service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class))
                        .create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("service not built: " + component.getClassName(), e);
            }
            mServices.put(component.getClassName(), service);
        }
        return service;
    }

    private static JobParameters parameters(JobInfo job) {
        // The thirteen argument types must match a JobParameters constructor in the Android
        // version Robolectric runs, or callConstructor fails.
        return ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null),
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, job.getId()),
                ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(Bundle.class, job.getTransientExtras()),
                ClassParameter.from(ClipData.class, job.getClipData()),
                ClassParameter.from(int.class, job.getClipGrantFlags()),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, job.isExpedited()),
                ClassParameter.from(boolean.class, job.isUserInitiated()),
                ClassParameter.from(Uri[].class, null),
                ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
    }
}
