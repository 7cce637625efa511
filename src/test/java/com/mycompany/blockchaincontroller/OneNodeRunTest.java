/*
 * Checks that with one node and every answer left empty, the defaults give twenty Cf steps from
 * 0.01 to 0.20. Each step sends one command and writes the node's reply.
 */
package com.mycompany.blockchaincontroller;

import java.util.List;
import static org.junit.Assert.assertEquals;
import org.junit.Test;

public class OneNodeRunTest {
    @Test
    public void defaultsRunEveryCfStepUpToTheEndAndWriteEachReply() throws Exception {
        MainRun Run=new MainRun();
        List<String> Node=Run.node("127.0.0.2");
        Run.answer("\n\n\n\n\n\n\n");
        // With no other node the peer list after "nodes=" is empty. 160000 is
        // (1+1)*8388608*1000/(0.01*10485760) at the first Cf step.
        assertEquals("mine nodes= port=13131 BlockSize=8388608 TimeToMine=160000 BlocksToMine=25", Node.get(0));
        String[] Steps=Run.results().split("\n\n\n");
        assertEquals(20, Steps.length);
        assertEquals(20, Node.size());
        for(int i=0;i<Steps.length;i++){
            String[] Lines=Steps[i].split("\n");
            assertEquals(2, Lines.length);
            assertEquals((i+1)/100d, Double.parseDouble(Lines[0].replace("Cf value=", "")), 1e-9);
            assertEquals("127.0.0.2 did "+Node.get(i), Lines[1]);
        }
    }
}
