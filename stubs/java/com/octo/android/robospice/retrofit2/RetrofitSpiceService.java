/*
 * Stands in for RoboSpice's Retrofit 2 module (not served): a spice service that runs its requests
 * on the served RoboSpice core and gives each RetrofitSpiceRequest the Retrofit service of its
 * interface, built from the subclass's server URL with Gson conversion. Results are not cached
 * (the core's UncachedSpiceService).
 */
package com.octo.android.robospice.retrofit2;

import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.retrofit2.RetrofitSpiceRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RetrofitSpiceService extends UncachedSpiceService {
    private final Map<Class<?>, Object> retrofitServices = new HashMap<>();
    private Retrofit retrofit;

    /**
     * Base URL of the services; it must end in "/".
     */
    protected abstract String getServerUrl();

    protected Retrofit.Builder createRetrofitBuilder() {
        return new Retrofit.Builder()
                .baseUrl(getServerUrl())
                .addConverterFactory(GsonConverterFactory.create());
    }

    @SuppressWarnings("unchecked")
    protected synchronized <T> T getRetrofitService(Class<T> serviceClass) {
        if (retrofit == null) {
            retrofit = createRetrofitBuilder().build();
        }
        T service = (T) retrofitServices.get(serviceClass);
        if (service == null) {
            service = retrofit.create(serviceClass);
            retrofitServices.put(serviceClass, service);
        }
        return service;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
        if (request.getSpiceRequest() instanceof RetrofitSpiceRequest) {
            RetrofitSpiceRequest retrofitSpiceRequest = (RetrofitSpiceRequest) request.getSpiceRequest();
            retrofitSpiceRequest.setService(getRetrofitService(retrofitSpiceRequest.getRetrofitedInterfaceClass()));
        }
        super.addRequest(request, listRequestListener);
    }
}
