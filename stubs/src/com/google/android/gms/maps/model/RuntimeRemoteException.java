// Stand-in for Google Maps (a renderer, not run here): com.google.android.gms.maps.model.RuntimeRemoteException.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) { super(e); }
}
