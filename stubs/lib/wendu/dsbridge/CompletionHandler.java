/*
 * Stand-in for DSBridge's CompletionHandler (wendu.dsbridge, published on JitPack only, not on Maven
 * Central): an asynchronous JS API method hands its result to the page through complete(..).
 */
package wendu.dsbridge;

/**
 * DSBridge's interface also has complete() with no value and setProgressData(T), which this stub
 * lacks.
 */
public interface CompletionHandler<T> {
    void complete(T retValue);
}
