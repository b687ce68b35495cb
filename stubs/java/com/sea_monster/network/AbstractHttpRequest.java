// Stands in for the network library's com.sea_monster.network.AbstractHttpRequest: the type of a request that
// ApiCallback reports on (the app only passes it along).
package com.sea_monster.network;

public abstract class AbstractHttpRequest {
}
