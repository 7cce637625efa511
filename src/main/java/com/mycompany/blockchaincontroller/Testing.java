/*
 * Prints the mining-time formula for two nodes at the start cf, about 160000, and shows that
 * casting 129 to byte wraps to -127.
 */
package com.mycompany.blockchaincontroller;

public class Testing {
    public static void main(String args[]) {
        int BlockSize=8388608;
            int NoOfBlocks=25;
            double StartCf=0.01;
            double EndCf=0.2;
            int bandwidth=10485760;
            System.out.println((int)(Math.round(BlockSize*2*1000d)/(StartCf*bandwidth)));
            int signedInt = 129;
            byte b = (byte)signedInt;
            System.out.println(b);
    }
}
