package com.albenia.carbuddy.Modules.network.bimal.model;

/**
 * Common base of server replies (OwnersManualBikeObject); no caller reads a member of it.
 */
public class BaseResponse {
}
