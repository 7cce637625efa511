package com.mycompany.blockchaincontroller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs Main.main in a thread, with System.in typed by the test, and plays the worker nodes.
 */
class MainRun {
    final long Start=System.currentTimeMillis();
    final PipedOutputStream Typed=new PipedOutputStream();
    final Thread T;

    MainRun() throws IOException{
        // System.in is replaced before Main starts, so Main reads only what answer types.
        System.setIn(new PipedInputStream(Typed));
        T=new Thread(() -> {
            try {
                Main.main(new String[0]);
            } catch (IOException | InterruptedException ex) {
                throw new RuntimeException(ex);
            }
        });
        T.start();
    }

    /**
     * Connects a node from the loopback address Ip once the controller listens and it is counted;
     * the node keeps each line it is sent and answers it with "Ip did line".
     */
    List<String> node(String Ip) throws Exception{
        // Counted before connecting, so the wait below ends only once the controller has added
        // this node.
        int Nodes=Main.OutputStreams.size();
        Socket S=null;
        // Retries every 50 ms until the controller listens; a refused socket is dropped and a new
        // one made.
        while(S==null){
            try {
                S=new Socket();
                // Port 0 takes any free local port; the bound address is what the controller sees.
                S.bind(new InetSocketAddress(Ip, 0));
                S.connect(new InetSocketAddress("localhost", Constants.myPort));
            } catch (ConnectException ex) {
                S=null;
                Thread.sleep(50);
            }
        }
        while(Main.OutputStreams.size()==Nodes){
            Thread.sleep(10);
        }
        // Synchronized because the node thread adds lines while the test reads them.
        List<String> Lines=Collections.synchronizedList(new ArrayList());
        BufferedReader Br = new BufferedReader(new InputStreamReader(S.getInputStream()));
        BufferedWriter Bw = new BufferedWriter(new OutputStreamWriter(S.getOutputStream()));
        Thread N=new Thread(() -> {
            try {
                String line;
                while((line=Br.readLine())!=null){
                    Lines.add(line);
                    Bw.write(Ip+" did "+line+"\n");
                    Bw.flush();
                }
            } catch (IOException ex) {
            }
        });
        // Daemon, so it neither keeps the JVM alive nor fails the thread check in answer.
        N.setDaemon(true);
        N.start();
        return Lines;
    }

    /**
     * Types the answers, the last Enter included, and waits for main to return; then nothing but
     * daemon threads may keep the program alive.
     */
    void answer(String Answers) throws Exception{
        Typed.write(Answers.getBytes());
        Typed.flush();
        T.join(60000);
        assertFalse(T.isAlive());
        for(Thread Left:Thread.getAllStackTraces().keySet()){
            assertTrue(Left.getName(), Left==Thread.currentThread()||Left.isDaemon()||!Left.isAlive());
        }
    }

    /**
     * The text of the results file this run wrote.
     */
    String results() throws IOException{
        // Only names of digits plus .txt numbered at least Start count.
        File[] Found=new File(".").listFiles((d, n) -> n.matches("\\d+\\.txt")&&Long.parseLong(n.replace(".txt", ""))>=Start);
        assertEquals(1, Found.length);
        return Files.readString(Found[0].toPath());
    }
}
