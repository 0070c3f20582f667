package com.albenia.carbuddy.Modules.Locator.Mapper;

/**
 * Reply of outlet/getoutletstatus.json; nothing in the app calls it.
 */
public class DealerAndServiceCentersStatus {
}
