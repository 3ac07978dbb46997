// Stand-in for facebook-core's GraphResponse, which no registry serves: the stand-in request
// hands its answer over as the JSON object alone.
package com.facebook;

public class GraphResponse {
}
