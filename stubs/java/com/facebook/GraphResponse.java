// Stand-in for the Facebook SDK's Graph API, a service that can't be had here: the response the
// callers receive and do not read.
package com.facebook;

public class GraphResponse {
}
