/*
 * Checks a run with two connected nodes. Each node's mine command names the other node as its only
 * peer, and one command goes out per Cf step. The results file holds each step's Cf line with both
 * nodes' replies.
 */
package com.mycompany.blockchaincontroller;

import java.util.Arrays;
import java.util.List;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import org.junit.Test;

public class CircleRunTest {
    @Test
    public void eachNodeIsToldTheOtherAndEveryStepIsWritten() throws Exception {
        MainRun Run=new MainRun();
        List<String> First=Run.node("127.0.0.2");
        List<String> Second=Run.node("127.0.0.3");
        // The expected commands show the typed answers setting BlockSize to 8388608 and
        // BlocksToMine to 3, with Cf steps of 0.1 and 0.2.
        Run.answer("8388608\n3\n0.1\n0.2\n0.1\n1\n\n");
        // (2+1) * 8388608 * 1000 / (Cf * 10485760) is 24000 at Cf 0.1 and 12000 at Cf 0.2.
        assertEquals(Arrays.asList("mine nodes=127.0.0.3 port=13131 BlockSize=8388608 TimeToMine=24000 BlocksToMine=3",
                "mine nodes=127.0.0.3 port=13131 BlockSize=8388608 TimeToMine=12000 BlocksToMine=3"), First);
        assertEquals(Arrays.asList("mine nodes=127.0.0.2 port=13131 BlockSize=8388608 TimeToMine=24000 BlocksToMine=3",
                "mine nodes=127.0.0.2 port=13131 BlockSize=8388608 TimeToMine=12000 BlocksToMine=3"), Second);
        // Steps are separated by two blank lines, so two steps must match the two commands each
        // node received.
        String[] Steps=Run.results().split("\n\n\n");
        assertEquals(2, Steps.length);
        for(int i=0;i<Steps.length;i++){
            // The replies come in either order; sorted, they stand before the Cf line.
            String[] Lines=Steps[i].split("\n");
            Arrays.sort(Lines);
            // At i=0 the Cf line must read "Cf value=0.1", since (0+1)/10d prints as 0.1, and each
            // reply must echo that node's command for the same step.
            assertArrayEquals(new String[]{"127.0.0.2 did "+First.get(i), "127.0.0.3 did "+Second.get(i), "Cf value="+(i+1)/10d}, Lines);
        }
    }
}
