/*
 * SDK-named alias for the library's search callback, adding no members.
 */
package com.dallelin.blesdk.response;

import com.inuker.bluetooth.library.search.response.SearchResponse;

public interface SearchBleResponse extends SearchResponse {
}
