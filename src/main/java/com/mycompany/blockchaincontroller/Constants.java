/*
 * Holds the controller's listening port and the port number put in each node's mine command.
 */
package com.mycompany.blockchaincontroller;

public class Constants {
    static final int myPort=12121;
    static final int NodesPort=13131;
}
