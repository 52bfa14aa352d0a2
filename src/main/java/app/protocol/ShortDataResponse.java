/*
 * DataResponse subtype adding nothing beyond the inherited length, count and data2.
 */
package app.protocol;

public class ShortDataResponse extends DataResponse {
}
