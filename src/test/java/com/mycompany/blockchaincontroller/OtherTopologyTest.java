/*
 * Checks that typing 2 as the sixth answer makes the controller print "Topology not supported yet"
 * and send no command to the connected node.
 */
package com.mycompany.blockchaincontroller;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

public class OtherTopologyTest {
    @Test
    public void treeIsRefusedAndNoNodeIsCommanded() throws Exception {
        ByteArrayOutputStream Out=new ByteArrayOutputStream();
        PrintStream Old=System.out;
        // System.out is swapped for a buffer so the printed line can be checked, and the finally
        // block restores it even if an assertion fails.
        System.setOut(new PrintStream(Out, true));
        try {
            MainRun Run=new MainRun();
            List<String> Node=Run.node("127.0.0.2");
            Run.answer("\n\n\n\n\n2\n\n");
            assertTrue(Node.isEmpty());
        } finally {
            System.setOut(Old);
        }
        assertTrue(Out.toString().contains("Topology not supported yet"+System.lineSeparator()));
    }
}
