/*
 * Bookkeeping for in-flight requests keyed by transaction id. Each id can carry a parameter map, a
 * request type, an image URL and a link to an earlier request id, and each image URL maps to the
 * set of document ids tied to it. Entries are added with the add methods and taken back with the
 * matching remove methods, which return the entry and drop it in one step. Two FIFO queues hold
 * request items given to the unauthorized and country-changed add methods until they are polled
 * out.
 */
package com.samsung.android.voc.beta.engine;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class RequestManager {

    private final Map<Integer, Map<String, Object>> _transactionIdParameterMapMap = new HashMap<>();
    private final Map<Integer, VocEngine.RequestType> _transactionIdRequestTypeMap = new HashMap<>();
    private final Map<Integer, String> _transactionIdimageURLMap = new HashMap<>();
    /**
     * Several documents can be tied to one image URL; addDocumentIdSet replaces any earlier set
     * for that URL instead of merging, and it stores the caller's set itself.
     */
    private final Map<String, Set<Integer>> _imageURLDocumentIdSetMap = new HashMap<>();
    private final Queue<VocEngine.RequestItem> _unauthorizedRequestItemQueue = new LinkedList<>();
    private final Queue<VocEngine.RequestItem> _countryChangedRequestItemQueue = new LinkedList<>();
    /**
     * Maps a transaction id to the request id it was issued for. A value may itself be a key,
     * forming a chain back to the first request.
     */
    private final Map<Integer, Integer> _transactionIdMap = new HashMap<>();

    RequestManager() {
    }

    public void addCountryChangedRequestItem(VocEngine.RequestItem countryChangedRequestItem) {
        _countryChangedRequestItemQueue.add(countryChangedRequestItem);
    }

    public void addDocumentIdSet(String imageURL, Set<Integer> documentIdSet) {
        _imageURLDocumentIdSetMap.put(imageURL, documentIdSet);
    }

    public void addImageURL(int transactionId, String imageURL) {
        _transactionIdimageURLMap.put(transactionId, imageURL);
    }

    public void addParameterMap(int transactionId, Map<String, Object> parameterMap) {
        _transactionIdParameterMapMap.put(transactionId, parameterMap);
    }

    public void addRequestTransactionId(int transactionId, int requestId) {
        _transactionIdMap.put(transactionId, requestId);
    }

    public void addRequestType(int transactionId, VocEngine.RequestType requestType) {
        _transactionIdRequestTypeMap.put(transactionId, requestType);
    }

    public void addUnauthorizedRequestItem(VocEngine.RequestItem unauthorizedRequestItem) {
        _unauthorizedRequestItemQueue.add(unauthorizedRequestItem);
    }

    public boolean containsDocumentIdSet(String imageURL) {
        return _imageURLDocumentIdSetMap.containsKey(imageURL);
    }

    public boolean containsRequestTypeAtCCQueue(VocEngine.RequestType requestType) {
        for(VocEngine.RequestItem requestItem : _countryChangedRequestItemQueue) {
            try {
                // Returns at the first item whose type matches by reference. A null item throws
                // NullPointerException, which is caught so the scan moves on to the next item.
                if (requestItem._requestType == requestType) {
                    return true;
                }
            } catch (NullPointerException e) {
                continue;
            }
        }
        return false;
    }

    public boolean containsRequestTypeAtRequestTypeMap(VocEngine.RequestType requestType) {
        // containsValue scans every pending entry, so the cost grows with the number of open
        // transactions.
        return _transactionIdRequestTypeMap.containsValue(requestType);
    }

    public boolean containsRequestTypeAtUAQueue(VocEngine.RequestType requestType) {
        for(VocEngine.RequestItem requestItem : _unauthorizedRequestItemQueue) {
            try {
                // Same scan as the country-changed check, run over the unauthorized queue.
                if (requestItem._requestType == requestType) {
                    return true;
                }
            } catch (NullPointerException e) {
                continue;
            }
        }
        return false;
    }

    public boolean containsTransactionId(int transactionId) {
        return _transactionIdMap.containsKey(transactionId);
    }

    public int getAUQueueSize() {
        return _unauthorizedRequestItemQueue.size();
    }

    public int getCCQueueSize() {
        return _countryChangedRequestItemQueue.size();
    }

    public Set<Integer> getDocumentIdSet(String imageURL) {
        return _imageURLDocumentIdSetMap.get(imageURL);
    }

    /**
     * poll returns null when the queue is empty instead of throwing.
     */
    public VocEngine.RequestItem removeCountryChangedRequestItem() {
        return _countryChangedRequestItemQueue.poll();
    }

    public Set<Integer> removeDocumentIdSet(String imageURL) {
        return _imageURLDocumentIdSetMap.remove(imageURL);
    }

    public String removeImageURL(int transactionId) {
        return _transactionIdimageURLMap.remove(transactionId);
    }

    public Map<String, Object> removeParameterMap(int transactionId) {
        return _transactionIdParameterMapMap.remove(transactionId);
    }

    public int removeRequestTransactionId(int transactionId) {
        // Unboxing the removed value throws NullPointerException when transactionId has no entry;
        // containsTransactionId can test this beforehand.
        int requestId = _transactionIdMap.remove(transactionId);
        // Follow chained ids until the original request id is reached
        while (_transactionIdMap.containsKey(requestId)) {
            requestId = _transactionIdMap.remove(requestId);
        }
        return requestId;
    }

    public VocEngine.RequestType removeRequestType(int transactionId) {
        return _transactionIdRequestTypeMap.remove(transactionId);
    }

    /**
     * Returns null when no unauthorized item is waiting.
     */
    public VocEngine.RequestItem removeUnauthorizedRequestItem() {
        return _unauthorizedRequestItemQueue.poll();
    }
}
