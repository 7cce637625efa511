/*
 * Captures what Testing.main prints and expects exactly two lines, 160000 and then -127.
 */
package com.mycompany.blockchaincontroller;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import static org.junit.Assert.assertEquals;
import org.junit.Test;

public class TestingTest {
    @Test
    public void printsMiningTimeThenNarrowedByte() {
        ByteArrayOutputStream Out=new ByteArrayOutputStream();
        PrintStream Old=System.out;
        System.setOut(new PrintStream(Out, true));
        try {
            Testing.main(new String[0]);
        } finally {
            System.setOut(Old);
        }
        // println ends each line with System.lineSeparator, so the expected text uses it too and
        // the check holds on any platform.
        assertEquals("160000"+System.lineSeparator()+"-127"+System.lineSeparator(), Out.toString());
    }
}
