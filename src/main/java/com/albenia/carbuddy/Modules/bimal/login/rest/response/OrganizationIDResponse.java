package com.albenia.carbuddy.Modules.bimal.login.rest.response;

/**
 * Item of ApiService.getOrganizationID; nothing in the app calls it.
 */
public class OrganizationIDResponse {
}
