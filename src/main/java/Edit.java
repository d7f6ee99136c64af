/*
 * Modal dialog that lets the user edit a time counter string in a text field, placed 30 pixels
 * right of and below the parent frame. Pressing Enter in the field or clicking Change copies the
 * text into Timer and closes the dialog. get_timer then returns that text, or the original value
 * if the dialog was closed another way.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

class Edit extends JDialog implements ActionListener {
  String Timer;
  JTextField tf;
  JButton button;

  public Edit(
    Frame p,
    String Etimer) {
    super(p, "Edit time counter", true);
    Timer = Etimer;

    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());
    Point loc = p.getLocation();
    setLocation(loc.x + 30, loc.y + 30);

    //Section for label/timer edit/button 
    JPanel bp = new JPanel();
    bp.setLayout(new FlowLayout(FlowLayout.CENTER));
    bp.setBorder(BorderFactory.createCompoundBorder(BorderFactory
      .createEmptyBorder(2, 2, 2, 2), BorderFactory.createEtchedBorder()));
    bp.add(new Label("Edit Timer(hh:mm:ss)"));
    tf = new JTextField(Timer);
    /* Add actionlistener for processing return on this box */
    tf.addActionListener(this);
    bp.add(tf);
    JButton button = new JButton("Change");
    button.addActionListener(this);
    bp.add(button);

    cp.add("South", bp);
    pack();
  }

  /* Note!! we will handle if the user hits <enter> or the change button!!!! */

  public void actionPerformed(
    ActionEvent e) {
    // The text field and the Change button are both registered with this listener, so both
    // branches store the edited text as typed, without checking it against the hh:mm:ss label.
    if (e.getSource().equals(tf)) {
      Timer = tf.getText();
    } else if (e.getActionCommand().equals("Change")) {
      Timer = tf.getText();
    }
    setVisible(false);
    dispose();
  }

  public String get_timer() {
    return Timer;
  }
}
