/*
 * Runs a controller that collects node connections and drives a sweep of mining rounds across
 * them. A daemon Server thread appends each accepted socket's streams and address to shared lists
 * while main reads settings from standard input. For each cf value, main computes a mining time,
 * starts one SendCommand thread per node, joins them all, and writes the reply lines gathered in
 * Stats to a results file. Only the ring topology is handled.
 */
package com.mycompany.blockchaincontroller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Main {

    /**
     * These three lists are appended together for each accepted socket, so index i in each refers
     * to the same node; main relies on that pairing when it sends commands.
     */
    public static ArrayList<InputStream> InputStreams=new ArrayList();
    public static ArrayList<OutputStream> OutputStreams=new ArrayList();
    public static ArrayList<String> IPs=new ArrayList();
    /**
     * Holds the reply lines of the current round; SendCommand threads add to it and main prints,
     * saves and clears it after joining them, so lines follow arrival order, not node order.
     */
    public static ArrayList<String> Stats=new ArrayList();
    
        public static void main(String[] args) throws IOException, InterruptedException{
            new Server();
            int BlockSize=8388608;
            int NoOfBlocks=25;
            double StartCf=0.01;
            double EndCf=0.2;
            double IncCf=0.01;
            int bandwidth=10485760;
            int Topology=1;
            // Each prompt keeps its default on an empty line; any other text must parse as a
            // number, or parseInt or parseDouble throws and main ends.
            BufferedReader Br = new BufferedReader(new InputStreamReader(System.in));
            System.out.println("Enter block size (8388608 bits for 1 MB default), press Enter for default:");
            String line = Br.readLine();
            if(line.length()>0){
                BlockSize=Integer.parseInt(line);
            }
            System.out.println("Enter no of blocks to mine, press Enter for default(25):");
            line = Br.readLine();
            if(line.length()>0){
                NoOfBlocks=Integer.parseInt(line);
            }
            System.out.println("Enter start cf, press Enter for default(0.01):");
            line = Br.readLine();
            if(line.length()>0){
                StartCf=Double.parseDouble(line);
            }
            System.out.println("Enter end cf, press Enter for default(0.2):");
            line = Br.readLine();
            if(line.length()>0){
                EndCf=Double.parseDouble(line);
            }
            System.out.println("Enter cf increment per loop, press Enter for default(0.01):");
            line = Br.readLine();
            if(line.length()>0){
                IncCf=Double.parseDouble(line);
            }
            System.out.println("Enter Topology, 1. Circle, 2. Tree, press Enter for default(1)");
            line = Br.readLine();
            if(line.length()>0){
                Topology=Integer.parseInt(line);
            }
            System.out.println("Press Enter to send mining command:");
            // The text read here is ignored; it only holds the run until nodes have connected.
            line=Br.readLine();
            if(Topology==1){
                BufferedWriter Bw = new BufferedWriter(new FileWriter(System.currentTimeMillis()+".txt"));
                // Repeated double addition can drift just above EndCf, so the last step is allowed
                // a small part of the increment.
                for(double Cf=StartCf;Cf<=EndCf+IncCf/1000000;Cf+=IncCf){
                    // The time grows with node count and block size and shrinks with cf and
                    // bandwidth. For example, one node, defaults and Cf=0.01 give 2*8388608*1000 =
                    // 16777216000 divided by 104857.6, about 160000. Math.round covers only the
                    // product, and the int cast truncates the quotient.
                    int TimetoMine=(int) (Math.round((double)(OutputStreams.size()+1)*BlockSize*1000d)/(Cf*bandwidth));
                    System.out.println("Time to mine="+TimetoMine);
                    // With one node the nodes field is left empty, so that node gets no peer
                    // address.
                    if(OutputStreams.size()==1){
                        String Command="mine nodes= port="+Constants.NodesPort+" BlockSize="+BlockSize+" TimeToMine="+TimetoMine+" BlocksToMine="+NoOfBlocks;
                        Thread t=new SendCommand(Command, InputStreams.get(0), OutputStreams.get(0));
                        t.start();
                        t.join();
                    }
                    else{
                        // Ring: each node is pointed at the next one, the last node at the first
                        ArrayList<Thread> Threads=new ArrayList();
                        for(int i=0;i<OutputStreams.size()-1;i++){
                            String Command="mine nodes="+IPs.get(i+1)+" port="+Constants.NodesPort+" BlockSize="+BlockSize+" TimeToMine="+TimetoMine+" BlocksToMine="+NoOfBlocks;
                            Thread t=new SendCommand(Command, InputStreams.get(i), OutputStreams.get(i));
                            t.start();
                            Threads.add(t);
                        }
                        // At least one node must be connected: with none, the loop above is
                        // skipped and IPs.get(0) throws IndexOutOfBoundsException.
                        String Command="mine nodes="+IPs.get(0)+" port="+Constants.NodesPort+" BlockSize="+BlockSize+" TimeToMine="+TimetoMine+" BlocksToMine="+NoOfBlocks;
                        Thread t=new SendCommand(Command, InputStreams.get(OutputStreams.size()-1), OutputStreams.get(OutputStreams.size()-1));
                        t.start();
                        Threads.add(t);
                        
                        // Every node must answer before this round's Stats are written and the
                        // next cf starts, because each SendCommand blocks on readLine until its
                        // node replies.
                        for(int i=0;i<Threads.size();i++){
                            try {
                            Threads.get(i).join();
                            } catch (InterruptedException ex) {
                                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                    // The file named by the start time in milliseconds gets one block per cf: the
                    // value, each reply line, then two blank lines.
                    Bw.write("Cf value="+Cf+"\n");
                    for(int i=0;i<Stats.size();i++){
                        System.out.println(Stats.get(i));
                        Bw.write(Stats.get(i)+"\n");
                    }
                    Stats.clear();
                    Bw.newLine();
                    Bw.newLine();
                }
                Bw.close();
            }
            else{
                // Because Server is a daemon thread, main returning here ends the program.
                System.out.println("Topology not supported yet");
            }
        }
        /**
         * Accepts node connections on Constants.myPort while the program runs; each socket's
         * streams stay open and are reused in every later round.
         */
        static class Server extends Thread{
            Server(){
                // The thread starts itself on construction, so accepting begins as soon as main
                // creates it; as a daemon it ends when main returns.
                this.setDaemon(true);
                this.start();
            }
            public void run(){
                try {
                    ServerSocket SS=new ServerSocket(Constants.myPort);
                    while(true){
                        Socket S=SS.accept();
                        InputStreams.add(S.getInputStream());
                        OutputStreams.add(S.getOutputStream());
                        // The address is the InetAddress text with its leading slash removed; this
                        // string is later sent to another node as its peer.
                        String ip=((InetSocketAddress)S.getRemoteSocketAddress()).getAddress().toString().replace("/", "");
                        IPs.add(ip);
                        System.out.println("Added a node:"+ip+", Total nodes:"+InputStreams.size());
                    }
                } catch (IOException ex) {
                    Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        /**
         * Sends one command line to a node and waits for its one-line reply, which it stores in
         * Stats; main starts one per node per round and joins them.
         */
        static class SendCommand extends Thread{
            String Command;
            InputStream IS;
            OutputStream OS;
            public SendCommand(String CString,InputStream IS,OutputStream OS){
                this.Command=CString;
                this.IS=IS;
                this.OS=OS;
            }
            public void run(){
                try {
                    BufferedReader Br = new BufferedReader(new InputStreamReader(IS));
                    BufferedWriter Bw = new BufferedWriter(new OutputStreamWriter(OS));
                    Bw.write(Command);
                    Bw.newLine();
                    Bw.flush();
                    // readLine returns null if the node closes the connection, and that null is
                    // added to Stats; nodes reply at once, so adds are synchronized on Stats.
                    String line=Br.readLine();
                    System.out.println(line);
                    synchronized(Stats){
                        Stats.add(line);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }
