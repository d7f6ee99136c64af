import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Zeff {
    private Hashtable ZeffHash;
    private Integer secs; 
   
    public Zeff() { 
        ZeffHash = new Hashtable(); 
    }
  
    private int backup_num = 0;
    private String feedback;
    /* Cost is the key, and secs (an Integer) the value.  Time is 
     * added to ZeffHash to count up. That is, each time add is called,
     * a value secs is added to ZeffHash under that cost center.
     */
    public void add(CostCenter costc, int secs2add) { 
        if (costc.Short.length() > 0) {
            if (costc.Short.equals("stop") 
           ||   costc.Short.equals("pause"))
                return;
        }

        if (secs2add == 0) return;

        if (ZeffHash.containsKey(costc.Cost)) {
            secs = (Integer)ZeffHash.get(costc.Cost); 
            ZeffHash.put(costc.Cost, new Integer(secs2add + secs.intValue()));
        } else { 
            ZeffHash.put(costc.Cost, new Integer(secs2add));
        }
    }  
 
    private String get_today() {
        Date now = new Date();
        SimpleDateFormat date_format = new SimpleDateFormat("dd.MM.yyyy");
        return date_format.format(now);
    } 

    public void reset() {
        ZeffHash.clear();
    }

    public String dump() {
        try { 
            String fname = find_file();
            feedback = "Saved time data to:\r\n" 
                                + fname + "\r\n\r\n";
            save(fname, check_existing(fname));
            return feedback + "\r\n\r\n";
        } catch (FileNotFoundException e) { 
				return e.getMessage();
        } catch (IOException e ) {
				return e.getMessage();
        } catch (Exception e ) {
				return e.getMessage();
        }
    }            
     
    private void save(String fname, Vector kept) throws IOException, 
                            FileNotFoundException {
        BufferedWriter outf;
        String cost_center;
        String time;
        String date = get_today();

        outf = new BufferedWriter(new FileWriter(fname));

        String header[] = { 
        "#",
        "# Time data file for zeff(ix)",   
        "# Do not edit manually.",   
        "#",   
        "# Format: DD.MM.YYYY;Cost Center;hh:mm:ss", 
        "#", 
        "# Last edited by Jzeff.", 
        "#" };

        for (int i = 0; i < header.length; i++) {
            outf.write( header[i] ); 
            outf.newLine();
        }

        for (Enumeration e = kept.elements() ; e.hasMoreElements() ;) { 
            outf.write((String)e.nextElement());
            outf.newLine();
        }

        for (Enumeration e = ZeffHash.keys() ; e.hasMoreElements() ;) { 
	    cost_center = (String)e.nextElement(); 
            time = Util.sec2str((Integer)ZeffHash.get(cost_center));

	    outf.write(date + ";" + cost_center + ";" + time); 
            outf.newLine();
            feedback = feedback + Util.justify(cost_center, "l", 15) 
                                + Util.justify(time, "r", 15) + "\r\n"; 
        }

	outf.close();
    } 


    public Vector check_existing(String fname) throws IOException, 
                                                    FileNotFoundException {

         BufferedReader inf;
         BufferedWriter backup;

         String line;
         Vector line_split;
         StringTokenizer st;
         Vector ans = new Vector();
         String today = get_today();
         String bakfile; 
         
         if (! (new File(fname)).canRead()) return ans;  // no can do
         
         bakfile = fname + "~" + backup_num;
         backup_num++;
         
         inf = new BufferedReader(new FileReader(fname));
         backup = new BufferedWriter(new FileWriter(bakfile));
         while ((line = inf.readLine()) != null) {
            if (line.charAt(0) == '#') continue;
            line_split = new Vector();
            st = new StringTokenizer(line, ";");
            while (st.hasMoreTokens()) line_split.addElement(st.nextToken());
            /* is this of the present day? */
            if (today.equals(line_split.get(0))) {
               CostCenter cc = new CostCenter();
               cc.Cost = (String)line_split.get(1);
               add(cc, Util.str2sec((String)line_split.get(2)));
            } else {
               ans.addElement(line);
            }
            backup.write(line);
            backup.newLine();
         }
         inf.close();
         backup.close(); 
         return ans;
    }
 
    public Hashtable get_complete(String fn) throws IOException, 
                                                FileNotFoundException {
         BufferedReader inf;
         String line;
         Vector line_split;
         StringTokenizer st;
         Hashtable ans = new Hashtable();

         if (! (new File(fn)).canRead()) return ans;
         inf = new BufferedReader(new FileReader(fn));

         while ((line = inf.readLine()) != null) {
            if (line.charAt(0) == '#') continue;
            line_split = new Vector();
            st = new StringTokenizer(line, ";");
            while (st.hasMoreTokens()) line_split.addElement(st.nextToken());

            int day = Util.extract_day((String)line_split.get(0));
            String cost = (String)line_split.get(1);
            String value = (String)line_split.get(2);
            Hashtable h;

            if (ans.containsKey(cost)) {
               h = (Hashtable)ans.get(cost);
               h.put(new Integer(day), value);
            } else {
               h = new Hashtable();
               h.put(new Integer(day), value);
            }
            ans.put(cost, h);

         }
         inf.close();
         return ans;
    }           
          

    public String find_file() {
        String file_sep = System.getProperty("file.separator");
        String dir =  System.getProperty("user.home") + file_sep + ".jzeff";
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("MMyyyy");
        String fname = dir + file_sep + "zeff." + format.format(now) + ".csv"; 
        return fname;
    }   
}
