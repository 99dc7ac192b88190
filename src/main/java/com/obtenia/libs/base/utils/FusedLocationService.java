/*
 * Wraps the Google Play services fused location provider for an Activity. It passes each fix to an
 * optional FusedLocationCallback and to a map registered through activate/deactivate. The
 * constructor sets up a high-accuracy request and starts connecting the GoogleApiClient.
 * onConnected then caches the last known location, calls the callback's onConnect and passes that
 * location to an active map listener. Periodic fixes arrive only after requestLocationUpdates is
 * called while connected, and each one replaces the cached location before it is forwarded.
 */
package com.obtenia.libs.base.utils;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;

public class FusedLocationService implements LocationListener, LocationSource,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Both intervals are in milliseconds, so fixes are requested every second and are never
	 * delivered faster than once per second.
	 */
	private static final long INTERVAL = 1000;
	private static final long FASTEST_INTERVAL = 1000;

	private GoogleApiClient googleApiClient;
	private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
	private FusedLocationCallback fusedLocationCallback;

	private LocationRequest locationRequest = LocationRequest.create();
	private OnLocationChangedListener googleMapListner;
	private Location location;

	Activity locationActivity;

	public FusedLocationService(Activity context) {
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(INTERVAL);
		locationRequest.setFastestInterval(FASTEST_INTERVAL);
		this.locationActivity = context;

		googleApiClient = new GoogleApiClient.Builder(locationActivity)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();

		if (googleApiClient != null) {
			googleApiClient.connect();
		}
	}

	public void setFusedLocationCallback(FusedLocationCallback fusedLocationCallback) {
		this.fusedLocationCallback = fusedLocationCallback;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The last known location can be null, for example before any fix exists; the null check
		// below then skips the map listener, and getLocation returns null.
		location = fusedLocationProviderApi.getLastLocation(googleApiClient);

		if (this.fusedLocationCallback != null) {
			// requestLocationUpdates does nothing until the client is connected, so this
			// notification is the first point where a caller can start updates.
			this.fusedLocationCallback.onConnect();
		}

		if(this.googleMapListner != null && location != null) {
			googleMapListner.onLocationChanged(location);
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		if (this.fusedLocationCallback != null && location != null) {
			this.fusedLocationCallback.onLocationChanged(location);
		}

		if(this.googleMapListner != null && location != null) {
			googleMapListner.onLocationChanged(location);
		}
	}

	public Location getLocation() {
		return this.location;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The map listener is only stored here; it receives a location at the next onConnected or
		// update, not at once.
		this.googleMapListner = onLocationChangedListener;
	}

	@Override
	public void deactivate() {
		this.googleMapListner = null;
	}

	public void requestLocationUpdates() {
		// A call made before the client connects is dropped rather than queued.
		if (this.googleApiClient.isConnected())
			fusedLocationProviderApi.requestLocationUpdates(googleApiClient, locationRequest, this);
	}

	public void removeLocationUpdates() {
		if (this.googleApiClient.isConnected())
			fusedLocationProviderApi.removeLocationUpdates(googleApiClient, this);
	}

	/**
	 * Ends the client's connection. Call it when the owning Activity is destroyed.
	 */
	public void disconnect() {
		googleApiClient.disconnect();
	}

	public interface FusedLocationCallback {
		void onConnect();

		void onLocationChanged(Location location);
	}
}
