// Plain stand-in for the worker node program, which this repository does not hold. It does no
// mining and no peer-to-peer networking: it answers each mine command with one line built from
// that command's own values. Run: java stubs/WorkerNode.java [host] [port]

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WorkerNode {
    public static void main(String[] args){
        String Host=args.length>0?args[0]:"localhost";
        // Default is the controller's Constants.myPort.
        int Port=args.length>1?Integer.parseInt(args[1]):12121;
        try (Socket S=new Socket(Host, Port)) {
            BufferedReader Br = new BufferedReader(new InputStreamReader(S.getInputStream()));
            BufferedWriter Bw = new BufferedWriter(new OutputStreamWriter(S.getOutputStream()));
            String MyIp=S.getLocalAddress().getHostAddress();
            System.out.println("Connected to "+Host+":"+Port+" as "+MyIp);
            String line;
            // readLine returns null when the controller closes the connection.
            while((line=Br.readLine())!=null){
                System.out.println(line);
                // Each word after "mine" is key=value; a key with no value, such as "nodes=", maps to "".
                HashMap<String,String> Values=new HashMap<>();
                for(String Word:line.split(" ")){
                    int Eq=Word.indexOf('=');
                    if(Eq>0){
                        Values.put(Word.substring(0, Eq), Word.substring(Eq+1));
                    }
                }
                Bw.write("node="+MyIp+" peers="+Values.get("nodes")+" port="+Values.get("port")+" BlockSize="+Values.get("BlockSize")+" TimeToMine="+Values.get("TimeToMine")+" BlocksMined="+Values.get("BlocksToMine"));
                Bw.newLine();
                Bw.flush();
            }
        } catch (IOException ex) {
            Logger.getLogger(WorkerNode.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
