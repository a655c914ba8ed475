package com.dalrodex.gcm.services;

import com.dalrodex.utils.http.IClient;

/**
 * The settings of the client that reports the GCM registration to the server.
 */
public interface IGCMClientSettings extends IClient.IClientSetting {
}
